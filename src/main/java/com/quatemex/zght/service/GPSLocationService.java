/*
 * Binding this service picks a fine-accuracy, low-power, no-cost location provider, reads its last
 * known fix, and starts a worker thread that sends that fix to a Handler. The Handler broadcasts
 * latitude and longitude multiplied by 1e6, plus altitude, under the action "GPSLocationService".
 * The worker also registers a listener for updates from the same provider every 30 seconds, which
 * feeds each new fix through the same Handler; it is removed when the service is destroyed. The
 * locationManager, provider and location fields are set in onBind before the thread starts, and
 * the thread reads them. A separate thread class counts satellites from GPS status events.
 */
package com.quatemex.zght.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GPSLocationService extends Service {

    private LocationManager locationManager;
    private String provider;
    /**
     * Holds the first fix, taken from the best provider in onBind or from GPS in the worker
     * thread, and may stay null if neither has a cached fix.
     */
    private Location location;
    private LocationListener locationListener;
    private UpdateLocationHandler updateLocationHandler;

    //GPSLocationBinder
    private class GPSLocationBinder extends Binder{

    }

    @Override
    public IBinder onBind(Intent intent) {
        //启动服务时时就连接GPS
        locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        //初次连接查找最佳位置提供者
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);//高精度
        criteria.setAltitudeRequired(false);//不要求提供高度信息
        criteria.setBearingRequired(false);//不要求提供方向信息
        criteria.setCostAllowed(false);//不允许有花费
        criteria.setPowerRequirement(Criteria.POWER_LOW);//低功耗
        //使用标准参数查找最佳位置提供者
        provider = locationManager.getBestProvider(criteria,true);
        // With no enabled provider (location switched off) GPS is used, the worker's fallback too.
        if(provider==null){
            provider = LocationManager.GPS_PROVIDER;
        }
        // Can return null when the chosen provider has no cached fix, and the worker thread then
        // falls back to the GPS provider.
        location = locationManager.getLastKnownLocation(provider);
        //异步线程更新定位信息
        updateLocationHandler = new UpdateLocationHandler();
        // The Handler must exist before this thread starts, because the thread posts to
        // updateLocationHandler straight away.
        new UpdateLocationThread().start();
        // The binder has no methods, so binding only triggers the setup above. The field is filled
        // when the service object is constructed, so it is not null here even though it is
        // declared further down.
        return gPSLocationBinder;
    }

    private GPSLocationBinder gPSLocationBinder = new GPSLocationBinder();

    @Override
    public void onDestroy() {
        if(locationListener!=null){
            locationManager.removeUpdates(locationListener);
        }
        super.onDestroy();
    }


    //更新位置信息Handler
    private class UpdateLocationHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            // Only Location payloads are broadcast, and any other message is ignored.
            if(msg!=null&&msg.obj instanceof Location){
                Location location = (Location)msg.obj;
                //计算经纬度
                double altitude = location.getAltitude();
                Intent i = new Intent("GPSLocationService");
                // The coordinates travel as doubles scaled by one million, so a latitude of
                // 31.2345 is sent as 31234500.0, and a receiver must divide by 1e6 to get degrees
                // again.
                i.putExtra("latitude",location.getLatitude()*1e6);
                i.putExtra("longitude",location.getLongitude()*1e6);
                i.putExtra("altitude",altitude);
                sendBroadcast(i);
            }
        }
    }

    //更新位置信息线程
    private class UpdateLocationThread extends Thread{
        @Override
        public void run() {
            //初始化第一次定位
            if(location==null){
                //强制查询GPS定位
                location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
            // Without any cached fix from either provider, no broadcast happens until a listener
            // callback delivers one.
            if(location!=null){
                Message messagee = updateLocationHandler.obtainMessage();
                messagee.obj = location;
                messagee.sendToTarget();
            }

            //位置监听器
            locationListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    //更新定位信息（每30秒更新一次）
                    if(location!=null){
                        //打印当前定位信息
                        System.out.println("收到位置信息：" + location);
                        //重新注册位置监听器
                        locationManager.requestLocationUpdates(provider,30000,1,locationListener);

                        // A fresh Message is used for each fix, because a Message can only be sent
                        // once.
                        Message messagee = updateLocationHandler.obtainMessage();
                        messagee.obj = location;
                        messagee.sendToTarget();
                    }
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                    switch (status){
                        case LocationProvider.AVAILABLE:
                            //当前GPS状态为可见状态

                            break;
                        case LocationProvider.OUT_OF_SERVICE:
                            //当前GPS状态为服务区外状态

                            break;
                        case LocationProvider.TEMPORARILY_UNAVAILABLE:
                            //当前GPS状态为暂停服务状态

                            break;
                    }
                }

                @Override
                public void onProviderEnabled(String provider) {
                    //提供者启用事件
                    Toast.makeText(GPSLocationService.this,"GPS服务已开启",Toast.LENGTH_LONG).show();
                }

                @Override
                public void onProviderDisabled(String provider) {
                    //提供者OFF事件
                    Toast.makeText(GPSLocationService.this,"GPS服务被关闭",Toast.LENGTH_LONG).show();
                }
            };
            // Updates come on the Handler's (main) thread, as this worker has no Looper.
            locationManager.requestLocationUpdates(provider,30000,1,locationListener,updateLocationHandler.getLooper());

        }
    }

    //Gps状态获取线程
    private class GpsStatusThread extends Thread{
        private List<GpsSatellite> numSatelliteList = new ArrayList<GpsSatellite>();

        private String updateGpsStatus(int event,GpsStatus status){
            StringBuilder sf = new StringBuilder();
            // A null status yields a zero count, and any event other than satellite status yields
            // an empty string.
            if(status==null){
                sf.append("搜索到卫星个数：0");
            }else if(event==GpsStatus.GPS_EVENT_SATELLITE_STATUS){
                int maxSatellites =status.getMaxSatellites();
                Iterator<GpsSatellite> it = status.getSatellites().iterator();
                // Clearing first makes the list hold only the satellites from the latest status
                // event, so its size is the current count.
                numSatelliteList.clear();
                int count = 0;
                while(it.hasNext()&&count<=maxSatellites){
                    GpsSatellite s = it.next();
                    numSatelliteList.add(s);
                    count++;
                }
                sf.append("搜索到卫星个数："+numSatelliteList.size());
            }
            return sf.toString();
        }

        //监听GPS运行状态
        @Override
        public void run() {
            GpsStatus.Listener statusListener = new GpsStatus.Listener() {
                @Override
                public void onGpsStatusChanged(int event) {
                    // Looks up the LocationManager again through the outer service's context, then
                    // reads the current GpsStatus, passing null so the framework allocates a new
                    // one.
                    LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                    GpsStatus status = locationManager.getGpsStatus(null);
                    updateGpsStatus(event,status);
                }
            };
            //添加GPS状态监听
            locationManager.addGpsStatusListener(statusListener);
        }
    }

}
