package com.quatemex.zght.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.quatemex.framework.tool.SmallTool;
import com.quatemex.zght.R;
import com.quatemex.zght.activity.HistoricalRouteControlActivity;
import com.quatemex.zght.model.DWR;

import java.util.List;
import java.util.Map;

/**
 * Points of one historical route, one row each, with a check box per row. The checked state is
 * kept in the activity's map, keyed by row position (no entry counts as unchecked).
 */
public class HistoricalRouteListAdapter extends BaseAdapter {
	private HistoricalRouteControlActivity activity;
	private List<DWR> list;
	private Map<Integer, Boolean> mChecked;
	private LayoutInflater mInflater;

	public HistoricalRouteListAdapter(HistoricalRouteControlActivity activity, List<DWR> list,
			Map<Integer, Boolean> mChecked) {
		this.activity = activity;
		this.list = list;
		this.mChecked = mChecked;
		mInflater = LayoutInflater.from(activity);
	}

	static final class ViewHolder {
		TextView utcTime;
		TextView latlng;
		CheckBox selected;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.historical_route_list_item, null);
			holder.utcTime = (TextView) convertView.findViewById(R.id.utcTime);
			holder.latlng = (TextView) convertView.findViewById(R.id.latlng);
			holder.selected = (CheckBox) convertView.findViewById(R.id.selected);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		DWR dwr = list.get(position);
		holder.utcTime.setText(SmallTool.toString(dwr.getPositionTime(), ""));
		holder.latlng.setText(SmallTool.toString(dwr.getLatitude(), "") + SmallTool.toString(dwr.getLanDirection(), "")
				+ "  " + SmallTool.toString(dwr.getLongitude(), "") + SmallTool.toString(dwr.getLonDirection(), ""));
		// The listener is removed before the recycled box is set, so setting it does not write
		// into the map for another row.
		holder.selected.setOnCheckedChangeListener(null);
		Boolean checked = mChecked.get(position);
		holder.selected.setChecked(checked != null && checked);
		holder.selected.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mChecked.put(position, isChecked);
				activity.updateSelectedStatus();
			}
		});
		return convertView;
	}

}
