/*
 * Tab container that hosts the contacts, messages and phrases screens, each launched by an intent
 * and given its own indicator layout. It registers itself in MyApplication's activity registry, so
 * it can be found or finished from there. The messages tab is shown first.
 */
package com.quatemex.zght.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.quatemex.zght.MyApplication;
import com.quatemex.zght.R;

public class CommunicationActivity extends TabActivity {

	private LayoutInflater inflater; // 布局解释器

	public TabHost tabHost; // 选项卡的宿主

	private MyApplication app = MyApplication.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registering lets MyApplication look this screen up by class and finish it in exitApp.
		app.addActivity(this);
		setContentView(R.layout.communication);

		inflater = getLayoutInflater();
		tabHost = getTabHost();
		initTabSpec();
	}

	/**
	 * 初始化选项卡
	 */
	public void initTabSpec() {
		// These three arrays are read by the same index, so they must stay the same length and in
		// the same order.
		String[] name = { "联系人", "短信息", "常用短语" };
		Intent[] intent = { new Intent(this, ContactsActivity.class), new Intent(this, MessageActivity.class),
				new Intent(this, PhraseActivity.class) };
		int[] layoutId = { R.layout.tab_communi_left, R.layout.tab_communi_middle, R.layout.tab_communi_right };
		for (int i = 0, len = name.length; i < len; i++) {
			View tabItem = inflater.inflate(layoutId[i], null);
			TextView tabText = (TextView) tabItem.findViewById(R.id.tab_item_text);
			tabText.setText(name[i]);

			// The Chinese label also serves as the tab's tag.
			TabHost.TabSpec tabSpec = tabHost.newTabSpec(name[i]);
			tabSpec.setIndicator(tabItem);
			tabSpec.setContent(intent[i]);
			tabHost.addTab(tabSpec);
		}
		// Index 1 selects the messages tab.
		tabHost.setCurrentTab(1); // 设置默认显示的TAB
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

}
