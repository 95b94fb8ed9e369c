/*
 * Wraps a Baidu MKOfflineMap that is created in onCreate and destroyed in onDestroy, with this
 * activity as its listener. cityRecords and the list of names shown are built once in the same
 * order, so a clicked position indexes both. localMaps is the list LocalMapAdapter reads, and
 * updateLocalMaps refills it after each download start, each removal and each state callback. The
 * two buttons switch views through showCityList, which also marks the active button as selected.
 */
package com.quatemex.zght.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;
import com.quatemex.framework.annotation.MyAnnotationUtil;
import com.quatemex.framework.annotation.MyViewAnnotation;
import com.quatemex.framework.interAbstract.MyInteface;
import com.quatemex.framework.tool.DialogHelper;
import com.quatemex.framework.tool.ViewTool;
import com.quatemex.zght.R;
import com.quatemex.zght.base.BasicActivity;
import com.quatemex.zght.lump.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 离线地图: the offline map manager. "城市列表" lists what can be downloaded: a province row
 * (cityType 1) opens ChildCitiesActivity for a result, whose "cityId" is then downloaded; any
 * other row is downloaded itself. "下载管理" lists the downloaded maps with their progress, which
 * the listener refreshes, and removes them.
 */
public class OfflineActivity extends BasicActivity implements MKOfflineMapListener {

	/**
	 * This request code lets onActivityResult recognise the reply from the child city screen.
	 */
	private static final int REQUEST_CHILD_CITIES = 1;

	@MyViewAnnotation(click = "onClick", id = R.id.clButton)
	private Button clButton;
	@MyViewAnnotation(click = "onClick", id = R.id.localButton)
	private Button localButton;
	@MyViewAnnotation(id = R.id.allcitylist)
	private ListView allcitylist;
	@MyViewAnnotation(id = R.id.localmaplist)
	private ListView localmaplist;

	/**
	 * It is set to null in onDestroy, and the posted state refresh checks for that, so a refresh
	 * that runs after destruction does nothing.
	 */
	private MKOfflineMap mOffline = null;
	private List<MKOLSearchRecord> cityRecords = new ArrayList<MKOLSearchRecord>();
	private List<MKOLUpdateElement> localMaps = new ArrayList<MKOLUpdateElement>();
	private LocalMapAdapter localMapAdapter = new LocalMapAdapter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_offline, new TitleBar(this, "离线地图"));
		MyAnnotationUtil.initView(this);

		mOffline = new MKOfflineMap();
		// MKOfflineMap.init takes the listener, so from here on onGetOfflineMapState receives this
		// map's events.
		mOffline.init(this);

		ArrayList<MKOLSearchRecord> offlineCities = mOffline.getOfflineCityList();
		if (offlineCities != null) {
			cityRecords.addAll(offlineCities);
		}
		List<String> cityNames = new ArrayList<String>();
		for (MKOLSearchRecord record : cityRecords) {
			// Province rows get a trailing arrow to show that they open a sub-list, and the names
			// stay in record order so positions line up.
			cityNames.add(record.cityType == 1 ? record.cityName + "  >" : record.cityName);
		}
		allcitylist.setAdapter(new ArrayAdapter<String>(this, R.layout.city_list_item, cityNames));
		allcitylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				final MKOLSearchRecord record = cityRecords.get(position);
				if (record.cityType == 1) {
					Intent intent = new Intent(OfflineActivity.this, ChildCitiesActivity.class);
					intent.putExtra("cityId", record.cityID);
					intent.putExtra("title", record.cityName);
					// The province's own id and name go to the child screen, which uses them for
					// its list and title.
					startActivityForResult(intent, REQUEST_CHILD_CITIES);
				} else {
					DialogHelper.showDialog("下载 " + record.cityName + " 地图吗？", new DialogHelper.Callback() {
						@Override
						public void todo() {
							startDownload(record.cityID);
						}
					});
				}
			}
		});
		localmaplist.setAdapter(localMapAdapter);
		updateLocalMaps();
		// The screen opens on the city list, and the downloaded list has already been filled.
		showCityList(true);
	}

	@Override
	public void onClick(View v) {
		if (v == clButton) {
			showCityList(true);
		} else if (v == localButton) {
			showCityList(false);
		}
	}

	/** Shows the city list (true) or the downloaded maps (false). */
	private void showCityList(boolean isCityList) {
		allcitylist.setVisibility(isCityList ? View.VISIBLE : View.GONE);
		localmaplist.setVisibility(isCityList ? View.GONE : View.VISIBLE);
		clButton.setSelected(isCityList);
		localButton.setSelected(!isCityList);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// ChildCitiesActivity answers 1 with the chosen city's "cityId".
		if (requestCode == REQUEST_CHILD_CITIES && resultCode == 1 && data != null) {
			// A result without the extra falls back to city id 0, which is passed on to start as
			// it is.
			startDownload(data.getIntExtra("cityId", 0));
		}
	}

	private void startDownload(int cityId) {
		mOffline.start(cityId);
		showToast("开始下载离线地图");
		// The downloaded list is re-read and shown right away, so the new entry's progress is
		// visible without switching tabs.
		updateLocalMaps();
		showCityList(false);
	}

	private void updateLocalMaps() {
		// The list is cleared and refilled in place because the adapter reads this same object.
		// Replacing it would leave the adapter showing stale rows.
		localMaps.clear();
		ArrayList<MKOLUpdateElement> allUpdateInfo = mOffline.getAllUpdateInfo();
		if (allUpdateInfo != null) {
			localMaps.addAll(allUpdateInfo);
		}
		localMapAdapter.notifyDataSetChanged();
	}

	/**
	 * Download progress and other state changes: the downloaded list is read again.
	 */
	@Override
	public void onGetOfflineMapState(int type, int state) {
		// Both type and state are ignored, so any event causes a full re-read. doUiThread makes
		// sure the list and notifyDataSetChanged change on the main thread whatever thread
		// delivers the callback.
		ViewTool.doUiThread(new MyInteface.UI() {
			@Override
			public void todo() {
				if (mOffline != null) {
					updateLocalMaps();
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		// After destroy the field is nulled, so refreshes still queued skip the released map.
		if (mOffline != null) {
			mOffline.destroy();
			mOffline = null;
		}
		super.onDestroy();
	}

	private class LocalMapAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return localMaps.size();
		}

		@Override
		public Object getItem(int position) {
			return localMaps.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Rows are recycled, so the texts and the remove listener are all set again below
				// for the current element.
				convertView = getOtherView(R.layout.offline_localmap_list);
			}
			final MKOLUpdateElement element = localMaps.get(position);
			TextView title = (TextView) convertView.findViewById(R.id.title);
			TextView ratio = (TextView) convertView.findViewById(R.id.ratio);
			TextView update = (TextView) convertView.findViewById(R.id.update);
			View remove = convertView.findViewById(R.id.remove);
			title.setText(element.cityName);
			ratio.setText(element.ratio + "%");
			// Any status other than finished or suspended is shown as downloading.
			update.setText(element.status == MKOLUpdateElement.FINISHED ? "已下载"
					: element.status == MKOLUpdateElement.SUSPENDED ? "已暂停" : "下载中");
			remove.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DialogHelper.showDialog("删除 " + element.cityName + " 离线地图吗？", new DialogHelper.Callback() {
						@Override
						public void todo() {
							// The removal uses the city id captured when this row was bound, and
							// the list is then re-read so the row disappears.
							mOffline.remove(element.cityID);
							updateLocalMaps();
						}
					});
				}
			});
			return convertView;
		}
	}
}
