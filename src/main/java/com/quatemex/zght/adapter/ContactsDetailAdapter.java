package com.quatemex.zght.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quatemex.zght.R;

import java.util.List;

/**
 * Numbers of one contact, one row each. It reads the caller's own list object, so numbers added
 * to that list after construction show too.
 */
public class ContactsDetailAdapter extends BaseAdapter {
	private List<String> listData;
	private LayoutInflater mInflater;

	public ContactsDetailAdapter(Context context, List<String> list) {
		listData = list;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.contact_detail_item_item, null);
		}
		String no = listData.get(position);
		TextView nameText = (TextView) convertView.findViewById(R.id.nameText);
		TextView noText = (TextView) convertView.findViewById(R.id.noText);
		// ContactDetail lists a phone number only when it has 11 digits; any other number is the
		// Beidou number.
		nameText.setText(no.matches("\\d{11}") ? "手机" : "北斗");
		noText.setText(no);
		return convertView;
	}

}
