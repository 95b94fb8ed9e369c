/*
 * Base activity with no title bar that registers itself with the application. It joins a title
 * view and a body view into one layout and keeps a per-class object cache on disk. It also owns
 * one broadcast receiver: subclasses add actions with addAction, call registerDefaultReceiver, and
 * handle what arrives by overriding onReceive. Exceptions thrown by that override are caught and
 * printed, so they never reach the receiver. The receiver is unregistered in onDestroy.
 */
package com.quatemex.zght.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.quatemex.framework.base.MyBasic;
import com.quatemex.framework.tool.FileUtil;
import com.quatemex.framework.tool.ObjectFileUtils;
import com.quatemex.zght.MyApplication;

import java.io.File;

public abstract class BasicActivity extends MyBasic{
	public MyApplication app = MyApplication.getInstance();
	private IntentFilter _defaultFilter = new IntentFilter();
	private BroadcastReceiver _defaultReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			try
			{
				// The subclass hook runs inside a try block, so a failure while handling one
				// broadcast does not propagate out of the receiver.
				BasicActivity.this.onReceive(context, intent);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	};
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 设置无标题
		app.addActivity(this);
	}
	public void setContentView(int bodyId,View titleView){
		View bodyView = getOtherView(bodyId);
		setContentView(bodyView, titleView);
	}
	/**
	 * 设置标题视图和内容部分视图
	 * @param bodyView 内容部分显示的视图对象
	 * @param titleView 标题部分显示视图对象
	 */
	public void setContentView(View bodyView,View titleView){
		//动态添加&设置视图。
		if(bodyView instanceof LinearLayout && ((LinearLayout)bodyView).getOrientation() == LinearLayout.VERTICAL
				&& ((LinearLayout)bodyView).getPaddingTop() == 0
				&& ((LinearLayout)bodyView).getPaddingLeft() == 0
				&& ((LinearLayout)bodyView).getPaddingRight() == 0){
			//是这中方式的布局可以动态添加："vertical"+"match_parent","().setBackgroundColor(Color.WHITE);"
			((LinearLayout)bodyView).addView(titleView,0);
			// Besides being vertical, the body must have zero top, left and right padding to be
			// reused directly. Padded layouts would inset the title, so they take the wrapping
			// path.
			super.setContentView(bodyView);
		}else{
			//其他情况的布局需要添加LL的父因层，也就是对跟部分修改。
			LinearLayout root = new LinearLayout(this);
			root.setOrientation(LinearLayout.VERTICAL);
			root.setBackgroundColor(Color.WHITE);
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			// The body's own layout params are replaced with MATCH_PARENT in both directions, so
			// it fills the wrapping root.
			bodyView.setLayoutParams(lp);
			
			root.addView(titleView,0);
			root.addView(bodyView,1);
			super.setContentView(root);
		}
	}
	protected void onDestroy(){
		app.removeActivity(getClass());
		try {
			// Unregistering is wrapped because registerDefaultReceiver is optional. Android throws
			// when asked to unregister a receiver that was never registered.
			unregisterReceiver(_defaultReceiver);
		} catch (Exception e) {
		}
		super.onDestroy();
	}
	public <T> T readCash(String name, Class<T> clazz) {
		return readCash(name, clazz, false);
	}

	public <T> T readCash(String name, Class<T> clazz, boolean bReflect) {
		T t = ObjectFileUtils.readObject(MyApplication.STORE_PATH + "cache"
				+ File.separator + getClass().getName() + "_" + name + ".cach",
				clazz);
		if (bReflect && t == null) {
			try {
				t = clazz.newInstance();
			} catch (Exception e) {
				lo("读取空对象，反射创建异常");
			}
		}
		return t;
	}
	
	public boolean writeObject(String name, Object t) {
		return ObjectFileUtils.writeObject(MyApplication.STORE_PATH + "cache"
				+ File.separator + getClass().getName() + "_" + name + ".cach",
				t);
	}
	
	public boolean deleteCachObj(String name){
		return FileUtil.deleteFile(MyApplication.STORE_PATH + "cache"
				+ File.separator + getClass().getName() + "_" + name + ".cach");
	}
	
	/**
	 * 注册默认广播接收者
	 */
	protected void registerDefaultReceiver()
	{
		// The filter is handed over at registration, so call addAction first.
		registerReceiver(_defaultReceiver, _defaultFilter);
	}
	
	/**
	 * 添加广播动作
	 * 
	 * @param action 要接收的广播动作
	 */
	protected void addAction(String action)
	{
		_defaultFilter.addAction(action);
	}
	
	/**
	 * Does nothing by default. Subclasses override it to handle the registered actions.
	 */
	public void onReceive(Context context, Intent intent)
	{

	}
}
