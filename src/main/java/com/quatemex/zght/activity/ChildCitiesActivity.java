/*
 * Lists the cities of one province from the map SDK's offline city list; the province is chosen by
 * the "cityId" extra and the title by the "title" extra. Each row shows a city's name, its id in
 * parentheses and its size. Tapping a row asks for confirmation, then parses the id back out of
 * the row text and returns it to the caller with result 1.
 */
package com.quatemex.zght.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;
import com.quatemex.framework.tool.DialogHelper;
import com.quatemex.zght.R;
import com.quatemex.zght.base.BasicActivity;
import com.quatemex.zght.lump.TitleBar;

import java.util.ArrayList;

public class ChildCitiesActivity extends BasicActivity implements
MKOfflineMapListener {
    protected static final String TAG = "ChildCitiesActivity";

    private ListView childCitiesListView;

    private MKOfflineMap mOffline = null;

    private TitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	titleBar = new TitleBar(this, "省市地图");
	setContentView(R.layout.activity_childcities, titleBar);

	// 初始化百度离线地图管理
	mOffline = new MKOfflineMap();
	// Registers this activity as the offline-map listener; its callback does nothing here.
	mOffline.init(this);

	init();
    }

    private void initTitleBar() {
    }

    /**
     * 初始化控件
     */
    void init() {
	childCitiesListView = (ListView) findViewById(R.id.listview_childcities);
	Intent intent = getIntent();

	// 初始化标题
	titleBar.setTitle(intent.getStringExtra("title"));
	// Defaults to 0; if no province record has the requested id, the list below stays empty.
	int cityId = intent.getIntExtra("cityId", 0);
	Log.i("activity", "" + cityId);

	OfflineActivity offlineActivity = new OfflineActivity();
	ArrayList<MKOLSearchRecord> provinces = new ArrayList<MKOLSearchRecord>(); // 省列表
	ArrayList<MKOLSearchRecord> childCitiesRecord = new ArrayList<MKOLSearchRecord>();// 城市中的子城市
	final ArrayList<String> childCitiesList = new ArrayList<String>(); // 省下列市列表的显示信息

	ArrayList<MKOLSearchRecord> offlineCities = mOffline.getOfflineCityList();

	// 遍历取出可用的省的列表
	for (MKOLSearchRecord record : offlineCities) {
	    // Only records with cityType 1 are kept, and their childCities supply the rows.
	    if (record.cityType == 1) {
		provinces.add(record);
	    }
	}

	// 得到选中省下的市的列表
	for (MKOLSearchRecord record : provinces) {
	    Log.i("test", record.cityName);
	    // If more than one record matches, the last match wins.
	    if (record.cityID == cityId) {// 找到代表的省
		childCitiesRecord = record.childCities;
	    }
	}

	// 遍历市列表，得到要显示的信息,将其加入列表
	for (MKOLSearchRecord record : childCitiesRecord) {
	    // For example "Name(131)   --2.5M"; the click handler reads the id back from between the
	    // first "(" and the first ")", so this format has to stay in step with it.
	    childCitiesList.add(record.cityName + "(" + record.cityID + ")"
		    + "   --" + formatDataSize(record.size));
	    System.out.println(record.cityName);
	}

	// 建立adapter给listview
	final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
		R.layout.city_list_item, childCitiesList);
	System.out.println(adapter);
	childCitiesListView.setAdapter(adapter);
	// 监听listview中item点击事件
	childCitiesListView
	.setOnItemClickListener(new ListView.OnItemClickListener() {
	    @Override
	    public void onItemClick(final AdapterView<?> parent,
		    final View view, final int position, final long id) {
		// 在这里取出对应的item的String，然后截取城市id，传回并通知离线地图界面添加对应城市的离线包
		final String str = adapter.getItem(position);
		DialogHelper.showDialog("下载 " + str.substring(0, str.indexOf("(")) + " 地图吗？", new DialogHelper.Callback() {
		    @Override
		    public void todo() {
			int start = str.indexOf("(");
			int end = str.indexOf(")");
			// The number between the parentheses becomes the cityId extra of the result intent.
			int cityId = Integer.parseInt(str.substring(start + 1, end));
			Intent intent = new Intent(getApplicationContext(), OfflineActivity.class);
			intent.putExtra("cityId", cityId);
			setResult(1, intent); // 通知OfflineActivity添加离线城市
			finish();
		    }
		});
	    }
	});

    }

    /**
     * 格式化显示文字
     * @param size
     * @return
     */
    public String formatDataSize(int size) {
	// Sizes under 1 MiB show whole kilobytes, rounded down: 524288 gives "512K" and anything under
	// 1024 gives "0K". Larger sizes show megabytes with one decimal: 2621440 gives "2.5M".
	String ret = "";
	if (size < (1024 * 1024)) {
	    ret = String.format("%dK", size / 1024);
	} else {
	    ret = String.format("%.1fM", size / (1024 * 1024.0));
	}
	return ret;
    }

    @Override
    protected void onDestroy() {
	mOffline.destroy();
	super.onDestroy();
    }

    /**
     * Required by MKOfflineMapListener; state changes are ignored on this screen.
     */
    @Override
    public void onGetOfflineMapState(int type, int state) {
    }

}
