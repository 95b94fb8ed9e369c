package com.quatemex.zght.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quatemex.zght.R;
import com.quatemex.zght.adapter.PhraseAdapter;
import com.quatemex.zght.base.BasicActivity;
import com.quatemex.zght.model.Phrase;

import java.util.ArrayList;
import java.util.List;

/**
 * 常用短语: third tab of CommunicationActivity. Lists the stored phrases; the "new" button and a
 * row both open PhraseSetActivity (extra "id": 0 for a new phrase, else the phrase to edit). The
 * list is reloaded on every resume, because a result may not reach a screen nested in tab hosts.
 */
public class PhraseActivity extends BasicActivity {

	private ImageView newPhrase;
	private TextView statisticsText;// 统计短语条数
	private ListView mListView;
	private PhraseAdapter mAdapter;
	private List<Phrase> listPhrase = new ArrayList<Phrase>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phrase);
		statisticsText = (TextView) findViewById(R.id.statisticsText);
		mListView = (ListView) findViewById(R.id.list_view_phrase);
		newPhrase = (ImageView) findViewById(R.id.new_create_phrase);
		newPhrase.setOnClickListener(this);
		mAdapter = new PhraseAdapter(this, listPhrase);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Integer phraseId = listPhrase.get(position).getId();
				toPhraseSet(phraseId == null ? 0 : phraseId);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		updateData();
	}

	@Override
	public void onClick(View v) {
		if (v == newPhrase) {
			toPhraseSet(0);
		}
	}

	private void toPhraseSet(int id) {
		Intent intent = new Intent(this, PhraseSetActivity.class);
		intent.putExtra("id", id);
		startActivity(intent);
	}

	/** 刷新短语列表: the adapter holds this same list, so it is refilled in place. */
	public void updateData() {
		List<Phrase> phraseList = app.fdb.findAll(Phrase.class);
		listPhrase.clear();
		listPhrase.addAll(phraseList);
		mAdapter.notifyDataSetChanged();
		statisticsText.setText("共计  " + listPhrase.size() + "条短语");
	}
}
