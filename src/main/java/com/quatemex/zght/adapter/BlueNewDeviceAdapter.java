package com.quatemex.zght.adapter;

import android.bluetooth.BluetoothDevice;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quatemex.framework.tool.SmallTool;
import com.quatemex.framework.tool.ViewTool;
import com.quatemex.zght.R;
import com.quatemex.zght.activity.SearchDeviceActivity;
import com.quatemex.zght.service.blue.BlueManage;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter for the devices found by the current scan. Like BlueUsedDeviceAdapter it holds its
 * own copy of the list, so callers go through updateView. Tapping a row (or its button) stops the
 * scan and connects that device.
 */
public class BlueNewDeviceAdapter extends BaseAdapter {
	private List<BluetoothDevice> list = new ArrayList<BluetoothDevice>();
	private SearchDeviceActivity searchDeviceActivity;

	public BlueNewDeviceAdapter(SearchDeviceActivity searchDeviceActivity) {
		this.searchDeviceActivity = searchDeviceActivity;
	}

	static final class ViewHolder {
		TextView name;
		TextView address;
		View btn;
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

	/**
	 * Replaces the rows with a copy of the given list; null leaves the adapter empty.
	 */
	public void updateView(List<BluetoothDevice> list) {
		this.list.clear();
		if (list != null) {
			this.list.addAll(list);
		}
		notifyDataSetChanged();
	}

	/** 连接选中的新设备 */
	public void connect(BluetoothDevice device) {
		searchDeviceActivity.stopSeekBlue();
		BlueManage.connect(device, true);
		searchDeviceActivity.removeNewDevices(device.getAddress());
		list.remove(device);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final BluetoothDevice device = list.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = ViewTool.getOtherView(searchDeviceActivity, R.layout.blue_new_device);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.address = (TextView) convertView.findViewById(R.id.address);
			holder.btn = convertView.findViewById(R.id.btn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// rebind on every call so a recycled row connects its current device
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				connect(device);
			}
		};
		convertView.setOnClickListener(listener);
		holder.btn.setOnClickListener(listener);
		String deviceName = device.getName();
		holder.name.setText(SmallTool.isEmpty(deviceName) ? "未知" : deviceName);
		holder.address.setText(device.getAddress());
		return convertView;
	}

}
