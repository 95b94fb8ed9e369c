/*
 * Shows the conversations, newest first, with a total count, and lets the user open, start or
 * delete one. Each refresh re-queries the conversation table and copies the rows into the list the
 * adapter already holds. A refresh runs on resume and whenever the protocol broadcast arrives.
 * Tapping a row opens the send screen for that conversation's address. A long press offers
 * deletion, which removes the conversation's messages and its summary row from both the database
 * and the screen.
 */
package com.quatemex.zght.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quatemex.framework.tool.DialogHelper;
import com.quatemex.framework.tool.SmallTool;
import com.quatemex.zght.R;
import com.quatemex.zght.adapter.SmsAdapter;
import com.quatemex.zght.base.BasicActivity;
import com.quatemex.zght.model.TXA;
import com.quatemex.zght.model.TXR;

import java.util.ArrayList;
import java.util.List;

public class MessageActivity extends BasicActivity{

	private ImageView newSMS;
	private TextView statisticsText;//统计信息条数

	private ListView mListView;
	private SmsAdapter mAdapter;
	/**
	 * Shared with the adapter, so it is only cleared and refilled, never replaced, and row
	 * positions index straight into it.
	 */
	private List<TXA>lastMess = new ArrayList<TXA>();

	ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app.addActivity(this);
		setContentView(R.layout.sms_list);
		statisticsText=(TextView)findViewById(R.id.statisticsText);
		mListView = (ListView)findViewById(R.id.list_view_sms);
		newSMS = (ImageView)findViewById(R.id.new_create_sms);
		newSMS.setOnClickListener(new newSMSOnClickListener());
		mAdapter = new SmsAdapter(this, lastMess);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TXA txaLast = lastMess.get(position);
				Intent intent = new Intent();
				intent.putExtra("toAddress", txaLast.getFirstAddress());
				intent.setClass(MessageActivity.this, SendMessage.class);
				startActivity(intent);
			}
		});
		listViewItemOnLongClick();
		// Subscribes to the broadcast that onReceive answers by refreshing the list.
		addAction("BROADCAST_PROTOCOL_TXR");
		registerDefaultReceiver();
	}


	@Override
	public void onReceive(Context context, Intent intent) {
		if (SmallTool.isEqual(intent.getAction(), "BROADCAST_PROTOCOL_TXR")){
			updateData();
		}
	}


	@Override
	protected void onResume() {
		super.onResume();
		updateData();
	}

	private List<TXA> queryMessList(){
		return app.fdb.findAll(TXA.class, "lastTime desc");
	}
	class newSMSOnClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.putExtra("toSendMessage", true);
			intent.setClass(MessageActivity.this, SelectContact.class);
			startActivity(intent);
		}
	}

	private void listViewItemOnLongClick(){
		mListView.setOnCreateContextMenuListener(
				new View.OnCreateContextMenuListener() {
					public void onCreateContextMenu(ContextMenu menu, View v,
													ContextMenu.ContextMenuInfo menuInfo) {
						menu.add(0, 0, 0, "删除");
					}
				});
	}
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info =(AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		// The context menu position maps directly into lastMess because that is the adapter's own
		// list.
		final TXA txa = lastMess.get(info.position);
		switch (item.getItemId()) {
		case 0:
			Activity comunication = app.getActivity(CommunicationActivity.class);
			// Deletion is offered only while the communication activity is registered with the
			// application; otherwise the selection is consumed and nothing is done.
			if (comunication!=null){
				DialogHelper.showDialog("确认要删除与该联系人的对话?", new DialogHelper.Callback() {
					@Override
					public void todo() {
						app.sysConfig.lastTerminalNo();
						app.sysConfig.localPhone();
						String address = txa.getFirstAddress();
						// escape quotes so the address cannot break out of the SQL literal
						String safeAddress = address == null ? null : address.replace("'", "''");
						// Matches messages sent to the address (direction 1, toAddress) and
						// messages received from it (direction 2, userAddress).
						String sql="((direction=1 and toAddress='"+ safeAddress +"') or (direction=2 and userAddress='"+ safeAddress +"')) ";
						app.fdb.deleteByWhere(TXR.class,sql);
						// Messages are deleted first, then the summary row, then the in-memory
						// entry, so the list and count update without a new query.
						app.fdb.deleteById(TXA.class,txa.getId());
						lastMess.remove(txa);
						mAdapter.notifyDataSetChanged();
						statisticsText.setText("共计  "+lastMess.size()+"条信息");
						Toast.makeText(app, "已删除与该联系人的对话", 15).show();
					}
				});

			} else {
				return true;
			}
		default:
			return super.onContextItemSelected(item);
		}
	}
	public void updateData(){
		//刷新消息列表
		List<TXA>tempLastMess = queryMessList();
		// Clearing and refilling keeps the adapter's reference valid; an empty query leaves an
		// empty list and a count of 0.
		lastMess.clear();
		lastMess.addAll(tempLastMess);
		mListView.setSelection(mListView.getBottom());
		mAdapter.notifyDataSetChanged();

		statisticsText.setText("共计  "+lastMess.size()+"条信息");
	}

}
