/*
 * Shows a Baidu map with markers for the device's own position, for position reports from other
 * senders and for one point picked by hand, and sends location commands through SwopAgent.
 * Position data arrives as DWR or WAA broadcasts in onReceive: the device's own DWR goes to
 * updateSelfLocal, which keeps one marker and recentres the map, and any other DWR or WAA goes to
 * updateReportLocal, which keeps one marker per sender in reportLayer and moves it in place.
 * Button clicks and a long press send DWA, DQA or WQA commands. Their replies, and the result from
 * LocationDialogActivity, set MyGlobal.urgentOperate to 1 for continuous location or 2 for
 * position reporting, and show or hide the animated cancel buttons. Each marker's extra info holds
 * the DWR or WAA behind it under the key "obj".
 */
package com.quatemex.zght.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.method.DigitsKeyListener;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;
import com.quatemex.framework.annotation.MyAnnotationUtil;
import com.quatemex.framework.annotation.MyViewAnnotation;
import com.quatemex.framework.tool.DialogHelper;
import com.quatemex.framework.tool.MyPopUp;
import com.quatemex.framework.tool.SmallTool;
import com.quatemex.framework.tool.ViewTool;
import com.quatemex.zght.R;
import com.quatemex.zght.base.BasicActivity;
import com.quatemex.zght.common.MyGlobal;
import com.quatemex.zght.map.HistoricalRouteQuery;
import com.quatemex.zght.map.MapEventTool;
import com.quatemex.zght.map.MarkerLayer;
import com.quatemex.zght.model.DWR;
import com.quatemex.zght.model.WAA;
import com.quatemex.zght.protocol.SendData;
import com.quatemex.zght.service.blue.SwopAgent;

import java.util.List;

public class LocationActivity extends BasicActivity{

	@MyViewAnnotation(id=R.id.location_left)
	private ImageButton leftImgButton;
	@MyViewAnnotation(id=R.id.dialog_button)
	private Button dialoButton;
	@MyViewAnnotation(id=R.id.baidu_map)
	private MapView mMapView=null;
	@MyViewAnnotation(id=R.id.locationingBtn)
	private ImageButton locationingBtn;
	@MyViewAnnotation(id=R.id.localReportIngBtn)
	private ImageButton localReportIngBtn;
	
	@MyViewAnnotation(id=R.id.locationBtn)
	private Button locationBtn;
	
	/**手动标记*/
	private MarkerLayer manulLayer;
	/**上报标记*/
	private MarkerLayer reportLayer;
	
    
    private BaiduMap mBaiduMap;  
    private LocationClient mLocClient;  
    
    /**
     * Last corrected own position, written by updateSelfLocal and read by updateLocation; null
     * until the first own fix arrives.
     */
    private LatLng currentLocation;  
    
    /**
     * The single own-position marker; each new own fix replaces it, and the popup's clear button
     * removes it.
     */
    private Marker selfMarker;
	private HistoricalRouteQuery historicalRouteQuery;
	/**
	 * Created on the first popup button click and reused after that.
	 */
	private MyPopUp rightPopup;
	
	/**
	 * Started once in onCreate and left running while their buttons are hidden, so showing a
	 * button is enough to show the animation.
	 */
	private AnimationDrawable locationingDraw;
	private AnimationDrawable localReportIngDraw;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.location);

		// The annotated view fields are used straight after this call, so it has to come before
		// any of them is touched.
		MyAnnotationUtil.initView(this);
		
		mMapView.showScaleControl(false);
		mMapView.showZoomControls(true);
		mMapView.setOnClickListener(this);
		mBaiduMap=mMapView.getMap();
		mMapView.showZoomControls(false);
		mBaiduMap.setMyLocationEnabled(true);
		mLocClient=new LocationClient(this);
		LocationClientOption option=new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		// A scan span of 1000 ms asks the location client for a new fix every second.
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		
		mLocClient.start();
		
		leftImgButton.setOnClickListener(this);
		dialoButton.setOnClickListener(this);
		locationBtn.setOnClickListener(this);
		locationingBtn.setOnClickListener(this);
		localReportIngBtn.setOnClickListener(this);
		
		// Manual points and received reports sit in separate layers so that a new manual point can
		// clear only the manual layer, while reports are updated per sender.
		manulLayer = new MarkerLayer(mBaiduMap, R.drawable.ico_label_red_xhdpi);
		reportLayer = new MarkerLayer(mBaiduMap, R.drawable.ico_label_green_xhdpi);

		//连续定位动画
		locationingBtn.setImageResource(R.drawable.locationing_cartoon);
		// The cast relies on the resource being an animation list; the button stays hidden until a
		// continuous location or a position report is active.
		this.locationingDraw = (AnimationDrawable)locationingBtn.getDrawable();
		locationingDraw.start();
		locationingBtn.setVisibility(View.GONE);
		//报告定位动画
		localReportIngBtn.setImageResource(R.drawable.local_report_cartoon);
		this.localReportIngDraw = (AnimationDrawable)localReportIngBtn.getDrawable();
		localReportIngDraw.start();
		localReportIngBtn.setVisibility(View.GONE);
		
		//标记单击事件
		MapEventTool.registerMarkerClick(LocationActivity.this, mBaiduMap);
		//历史轨迹
		historicalRouteQuery=new HistoricalRouteQuery(this);
		historicalRouteQuery.initParameter(this, mBaiduMap);
		
		//注册广播事件
		this.addAction("BROADCAST_PROTOCOL_DWR");
		this.addAction("BROADCAST_PROTOCOL_WAA");
		// Must follow addAction, so that the receiver is registered with the DWR and WAA actions
		// already in its filter.
		this.registerDefaultReceiver();//注册该isntance对广播的相应，注意时机
				
		
		mBaiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
			@Override
			public void onTouch(MotionEvent arg0) {
				// Any touch on the map closes an open info window.
				mBaiduMap.hideInfoWindow();
			}
		});
		
		this.leftImgButton.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// The long press does nothing while an urgent operation is active.
				if(!MyGlobal.isUrgentOperate()){
					final EditText localFrequencyEdt=new EditText(LocationActivity.this);
					localFrequencyEdt.setHint(" 0 [输入间隔时间，单位分钟]");
					// Four characters at most, and the key listener takes digits only, with no
					// sign and no decimal point, so the value can reach 9999 minutes before the
					// range check below.
					localFrequencyEdt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
					localFrequencyEdt.setKeyListener(new DigitsKeyListener(false, false));
					DialogHelper.showDialog(LocationActivity.this, "连续定位", localFrequencyEdt, true, new DialogHelper.Callback() {
						
						@Override
						public void todo() {
							// With 0 as the fallback, a blank field sends a single location, just
							// like a plain click on the button.
							int localFrequency = SmallTool.toInteger(localFrequencyEdt.getText(),0);
							// DWA carries the interval as four-digit seconds, so 166 minutes at most.
							if (localFrequency * 60 > 9999) {
								ViewTool.makeText("间隔时间最多166分钟");
							} else {
								selfLocation(localFrequency);
							}
						}
					});
				}
				return true;
			}
		});
	}

	
	
	/**更新自身位置到*/
	private void updateSelfLocal(DWR dwr){
		// A null DWR is ignored.
		if(dwr!=null){
			double lat = SmallTool.transLatLng(dwr.getLatitude());
			double lng = SmallTool.transLatLng(dwr.getLongitude());
			// A zero latitude or longitude after conversion counts as no fix, and the update is
			// dropped.
			if(lat==0||lng==0) return;
			//纠偏
			LatLng latLng=SmallTool.correctLatLng(new LatLng(lat, lng));
			
			MarkerOptions markerOptions=new MarkerOptions().position(latLng)
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.ico_label_xhdpi));
				
			// Removing the old marker first keeps at most one own-position marker on the map.
			this.removeSelfMarker();
			selfMarker=(Marker) mBaiduMap.addOverlay(markerOptions);
			Bundle bundle = new Bundle();  
	        // The DWR goes under the same "obj" key that the report markers use.
	        bundle.putSerializable("obj", dwr);  
	        selfMarker.setExtraInfo(bundle);
	        
	        currentLocation=latLng;
			
			// Unlike a report, an own fix always pulls the map centre to the new position.
			this.moveMapToLatLng(latLng);
		}
	}
	
	/**更新上报位置到地图*/
	private void updateReportLocal(final DWR dwr){
		
		// dwr is not null here, because the only caller passes it after an instanceof check.
		double lat = SmallTool.transLatLng(dwr.getLatitude());
		double lng = SmallTool.transLatLng(dwr.getLongitude());
		if(lat==0||lng==0) return;
		//纠偏
		LatLng latLng=SmallTool.correctLatLng(new LatLng(lat, lng));
		
		MarkerOptions markerOptions=new MarkerOptions().position(latLng);
		// Finds this sender's earlier DWR marker by BdNumber, so each sender has one marker that
		// moves, not a trail of markers.
		Marker marker = reportLayer.findMarker(new MarkerLayer.Find() {
			@Override
			public boolean todo(Marker marker) {
				// Assumes every marker in reportLayer carries extra info. getExtraInfo() is
				// dereferenced without a null check; WAA markers are not this DWR's.
				Object tempDwr=marker.getExtraInfo().getSerializable("obj");
				if(tempDwr instanceof DWR&&SmallTool.isEqual(dwr.getBdNumber(), ((DWR) tempDwr).getBdNumber())){
					return true;
				}
				return false;
			}
		});
		if(marker==null){
			Marker tempMarker = reportLayer.addMarker(markerOptions);
	        tempMarker.getExtraInfo().putSerializable("obj", dwr);   
		}else{
			marker.setPosition(latLng);
			marker.getExtraInfo().putSerializable("obj", dwr);
		}
		
	}

	/**更新位置报告(WAA)到地图,其经纬度已除以100*/
	private void updateReportLocal(final WAA waa){
		// The WAA coordinates go through the two-argument conversion, not the one used for DWR.
		double lat = SmallTool.transLatLng(waa.getLatitude(), 1);
		double lng = SmallTool.transLatLng(waa.getLongitude(), 1);
		if(lat==0||lng==0) return;
		//纠偏
		LatLng latLng=SmallTool.correctLatLng(new LatLng(lat, lng));
		Marker marker = reportLayer.findMarker(new MarkerLayer.Find() {
			@Override
			public boolean todo(Marker marker) {
				Object tempWaa=marker.getExtraInfo().getSerializable("obj");
				// The match needs both the WAA type and the same user address, so a DWR and a WAA
				// from one sender get separate markers.
				return tempWaa instanceof WAA&&SmallTool.isEqual(waa.getUserAddress(), ((WAA) tempWaa).getUserAddress());
			}
		});
		if(marker==null){
			marker = reportLayer.addMarker(new MarkerOptions().position(latLng));
		}else{
			marker.setPosition(latLng);
		}
		// Done in both branches, so the marker always holds the newest report.
		marker.getExtraInfo().putSerializable("obj", waa);
	}

	/**删除上次定位*/
	private void removeSelfMarker(){
		if(selfMarker!=null){
			selfMarker.remove();
		}
	}
    
    /**
     * Feeds currentLocation to the map's my-location layer, and recentres only when the projected
     * point falls outside the view's measured size, for example at x = -5 or at a y larger than
     * the height.
     */
    private void updateLocation(){
 	   if (currentLocation!=null) {  
           // 构造定位数据  
           MyLocationData locData = new MyLocationData.Builder()  
               .latitude(currentLocation.latitude)
               .longitude(currentLocation.longitude)  
               .build();  
           // 设置定位数据  
           mBaiduMap.setMyLocationData(locData);  
           Projection pj=mBaiduMap.getProjection();
           if(pj!=null){
        	   Point point=pj.toScreenLocation(currentLocation);
        	   if(point.x<0||point.x>mMapView.getMeasuredWidth()||point.y<0||point.y>mMapView.getMeasuredHeight()){
        		   //移出了界面则将地图中心移到当前位置
        		   MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(currentLocation);  
                   mBaiduMap.animateMapStatus(u);  
        	   }
           }
       }  
    }
  
	public void moveMapToLatLng(LatLng latlng) { 
        if(latlng!=null){
          //将地图中心移到该坐标
          MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(latlng);
          mBaiduMap.animateMapStatus(u);

        } 
	}  

	/**查询自身位置*/
	public DWR querySelfPoistion(){
		// Newest DWR by createTime, limited to one row; returns null when the table is empty.
		List<DWR> dwrList=this.app.fdb.findAllByWhere(DWR.class, "1=1", "createTime desc limit 0,1");
		return dwrList.size()>0?dwrList.get(0):null;
	}
	
	@Override
	protected void onDestroy() {
		mLocClient.stop();
		mMapView.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

    //按钮点击事件  
    @Override
    public void onClick(View v){
    	// A plain click asks for one location (frequency 0), unless an urgent operation is active.
    	if(v==this.leftImgButton){//定位
    		if(!MyGlobal.isUrgentOperate()){//未打开
    			ViewTool.redoTimeout(this.leftImgButton, 1000);
    			selfLocation(0);
    		}
    	}else if(v==this.dialoButton){//弹出框
    		this.showRightPop(v);
    	}else if(v==this.locationBtn){//跳转到定位界面
    		Intent diaIntent=new Intent();
    		diaIntent.setClass(this, LocationDialogActivity.class);
    		// Request code 2 is matched in onActivityResult, where result 1 marks position
    		// reporting as active.
    		this.startActivityForResult(diaIntent, 2);
    	}else if(v==this.locationingBtn){//取消定位
    		this.showAlert("确定取消连续定位吗？", new DialogHelper.Callback() {
				
				@Override
				public void todo() {
					//发送命令
					new SwopAgent("DQA", 2, new String[]{"DQR"}) {
						@Override
						public void timeout() {
							ViewTool.makeText("取消连续定位超时");
						}
						
						@Override
						public boolean response() {
							// Clears urgentOperate only when it is 1, so cancelling continuous
							// location leaves an active position report mode in place.
							if(SmallTool.isEqual(MyGlobal.urgentOperate, 1)){
								MyGlobal.urgentOperate=null;//取消紧急模式
							}
							locationingBtn.setVisibility(View.GONE);
							showToast("已取消连续定位");
							return true;
						}
						
						@Override
						public byte[] request() {
							return SendData.toDQA();
						}
					}.putLibertyStack();
				}
			});
    	}else if(v==this.localReportIngBtn){//取消上报
    		this.showAlert("确定取消位置报告吗？", new DialogHelper.Callback() {
				
				@Override
				public void todo() {
					//发送命令
					new SwopAgent("WQA", 2, new String[]{"WQR"}) {
						@Override
						public void timeout() {
							ViewTool.makeText("取消位置报告超时");
						}
						
						@Override
						public boolean response() {
							// Clears urgentOperate only when it is 2, the position report mode.
							if(SmallTool.isEqual(MyGlobal.urgentOperate, 2)){
								MyGlobal.urgentOperate=null;//取消紧急模式
							}
							localReportIngBtn.setVisibility(View.GONE);
							showToast("已取消位置报告");
							return true;
						}
						
						@Override
						public byte[] request() {
							return SendData.toWQA();
						}
					}.putLibertyStack();
				}
			});
    	}
    }
    
    /**
     * 自身定位
     * @param localFrequency 定位频度,单位为分钟
     */
    private void selfLocation(final int localFrequency){
    	new SwopAgent("DWA", 2, new String[]{"DWT"}) {
			@Override
			public void timeout() {
				ViewTool.makeText("定位超时");
			}
			
			@Override
			public boolean response() {
				// dataArr[0] is the status code, and dataArr[1] is the wait in seconds shown for
				// status 1.
				Integer state = SmallTool.toInteger(dataArr[0], null);
				int idf=SmallTool.toInteger(dataArr[1], 0);
				if(state==null){
					ViewTool.makeText("定位失败");
				}else if(state==0){
					ViewTool.makeText("定位中...");
					// Only a nonzero interval enters continuous mode and shows the cancel button;
					// a single location leaves urgentOperate unchanged.
					if(localFrequency>0){//连续定位,不是单次定位
						MyGlobal.urgentOperate=1;
						//紧急模式--显示紧急上报图标和取消的图标
						locationingBtn.setVisibility(View.VISIBLE);
					}
				}else if(state==1){
					ViewTool.makeText("频度未到,等待"+idf+"秒");
				}else if(state==2){
					ViewTool.makeText("卫星信号异常");
				}else if(state==3){
					ViewTool.makeText("频度设置错误");
				}else{
					ViewTool.makeText("定位失败");
				}
				return true;
			}
			
			@Override
			public byte[] request() {
				// Minutes are sent as seconds padded to four digits, for example 15 becomes
				// "0900". The dialog refuses intervals above 166 minutes, which would need more
				// than four digits.
				return SendData.toDWA(String.format("%04d", localFrequency*60));
			}
		}.putLibertyStack();
    	
    }

	private void showRightPop(View view) {
		// The popup and its listeners are built once; bt4 gets the listener but no branch, so it
		// only dismisses the popup.
		if (rightPopup == null) {
			rightPopup = new MyPopUp(this,
					R.layout.map_tool_pulldown);
			View contentView = rightPopup.getContentView();
			final Button bt1 = (Button) contentView.findViewById(R.id.btn1);
			final Button bt2 = (Button) contentView.findViewById(R.id.btn2);
			final Button bt3 = (Button) contentView.findViewById(R.id.btn3);
			Button bt4 = (Button) contentView.findViewById(R.id.btn4);
			View.OnClickListener clickListener=new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					rightPopup.dismissPopup();
					if(v==bt1){
						Intent diaIntent=new Intent();
						diaIntent.setClass(LocationActivity.this, LocationPoint.class);
						// 0x01 equals 1, so the chosen point comes back through the requestCode 1
						// branch of onActivityResult.
						startActivityForResult(diaIntent, 0x01);
					}else if (v==bt2) {
						DialogHelper.showDialogView(LocationActivity.this, historicalRouteQuery, new DialogHelper.Callback() {
							
							@Override
							public void show(AlertDialog dialog) {
								// The route query receives the dialog that shows it.
								historicalRouteQuery.initData();
								historicalRouteQuery.dialog=dialog;
							}
						});
					}else if (v==bt3) {
						// Clears the own marker, both marker layers and any drawn historical
						// route.
						LocationActivity.this.removeSelfMarker();
						LocationActivity.this.reportLayer.removeAllMarker();
						LocationActivity.this.manulLayer.removeAllMarker();
						historicalRouteQuery.removeHistoricalRoute();
					}
				}
			};
			
			bt1.setOnClickListener(clickListener);
			bt2.setOnClickListener(clickListener);
			bt3.setOnClickListener(clickListener);
			bt4.setOnClickListener(clickListener);
		}
		rightPopup.setParentView(view);
		rightPopup.showDown(null, 10);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The route query sees each result first; when it returns true, the result is left alone
		// here.
		boolean isOther=this.historicalRouteQuery.onActivityResult_2(requestCode, resultCode, data);
		if(!isOther){
			if(requestCode==1){//定位选择页面返回
				if(resultCode==1){
					if(data!=null){
						String lngStr=data.getStringExtra("lng");
						String latStr=data.getStringExtra("lat");
						// A missing coordinate extra or a zero coordinate returns without changing
						// the map.
						if(lngStr==null||latStr==null) return;
	
						double lng=SmallTool.transLatLng(lngStr);
						double lat=SmallTool.transLatLng(latStr);
						if(lat==0||lng==0) return;
						//纠偏
						LatLng latLng=SmallTool.correctLatLng(new LatLng(lat, lng));
					
						// The manual layer holds at most one point; a new pick replaces the old
						// one.
						manulLayer.removeAllMarker();
					
						MarkerOptions markerOptions=new MarkerOptions();
						markerOptions.position(latLng);
						manulLayer.addMarker(markerOptions);
						
						this.moveMapToLatLng(latLng);
					
					}
				}
			}else if(requestCode==2){//定位输入页面返回
				if(resultCode==1){
					//已经紧急模式已经在定位页面设置，这里只需要进行界面更改
					MyGlobal.urgentOperate=2;
					localReportIngBtn.setVisibility(View.VISIBLE);
				}
			}
		}
		
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();  
		if(bundle!=null){
			Object obj = bundle.get("obj"); 
			if(obj instanceof DWR){//收到定位
				DWR dwr=(DWR) obj;
				//判断是自己的定位还是别人报告的定位
				if(SmallTool.isEqual(dwr.getBdNumber(), app.sysConfig.lastTerminalNo())){
					this.showToast("收到定位信息");
					updateSelfLocal(dwr);
				}else{
					this.showToast("收到位置报告信息");
					updateReportLocal(dwr);
				}
			}else if(obj instanceof WAA){//收到位置上报
				WAA waa=(WAA) obj;
				app.makeText("收到位置报告");
				updateReportLocal(waa);
			}
		}
	}
}
