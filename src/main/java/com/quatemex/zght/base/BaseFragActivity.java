/*
 * Base activity that runs full screen with no title bar and registers itself with the application
 * while it is alive. It puts a title view above a body view, and keeps a per-class object cache
 * using the same path scheme as the fragment base. Fragments are swapped inside the container
 * returned by fragmentId(), with each swap pushed onto the back stack and remembered in
 * currentFragment. Subclasses must call super.onCreate before setting content, because the window
 * feature has to be requested before any content exists.
 */
package com.quatemex.zght.base;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.quatemex.framework.base.MyBaseFragActivity;
import com.quatemex.framework.tool.FileUtil;
import com.quatemex.framework.tool.ObjectFileUtils;
import com.quatemex.zght.MyApplication;

import java.io.File;

public abstract class BaseFragActivity extends MyBaseFragActivity {
	protected Fragment currentFragment;
	public MyApplication app = MyApplication.getInstance();
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app.addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 设置无标题
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);// 全屏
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
		if(bodyView instanceof LinearLayout && ((LinearLayout)bodyView).getOrientation() == LinearLayout.VERTICAL){
			//是这中方式的布局可以动态添加："vertical"+"match_parent","().setBackgroundColor(Color.WHITE);"
			((LinearLayout)bodyView).addView(titleView,0);
			// A vertical LinearLayout body is reused as the content root, and the title goes in at
			// index 0 above its existing children.
			super.setContentView(bodyView);
		}
		else{
			//其他情况的布局需要添加LL的父因层，也就是对跟部分修改。
			LinearLayout root = new LinearLayout(this);
			// Any other body is wrapped in a new vertical root, with the title at index 0 and the
			// body at index 1.
			root.setOrientation(LinearLayout.VERTICAL);
			root.setBackgroundColor(Color.WHITE);
			root.addView(titleView,0);
			root.addView(bodyView,1);
			super.setContentView(root);
		}
	}
	
	protected void onDestroy() {
		// This undoes the addActivity in onCreate, using the class as the key.
		app.removeActivity(getClass());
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
	 * activity中替换fragment布局。
	 * 
	 * @param cFrag 要显示的fragment类
	 */
	protected void replaceFrag(Class<?> cFrag) {
		if (cFrag != null) {
			FragmentManager fm = getSupportFragmentManager();
			// The fragment is looked up by its class name, which is the same tag
			// replaceFrag(Fragment) gives it. An instance the manager already holds is reused
			// instead of being created again.
			Fragment f = fm.findFragmentByTag(cFrag.getName());
			if (f == null) {
				try {
					Object obj = cFrag.newInstance();
					// A class that is not a Fragment is silently ignored.
					if (obj instanceof Fragment) {
						f = (Fragment) obj;
						replaceFrag(f);
					}
				} catch (Exception e) {
					lo("切换页面反射实例异常", e);
				}
			} else {
				this.replaceFrag(f);
			}
		}
	}

	/**
	 * activity中替换fragment布局，同时刷新本地引用当前fragment映射
	 * 
	 * @param f 要显示的fragment
	 */
	@SuppressLint("CommitTransaction")
	protected void replaceFrag(Fragment f) {
		if (f != null) {
			FragmentManager fm = getSupportFragmentManager();
			Fragment cFrag = fm.findFragmentById(fragmentId());
			// Nothing happens when the container already shows a fragment of the same class, so
			// repeated calls do not stack duplicate back-stack entries.
			if (cFrag == null || !f.getClass().equals(cFrag.getClass())) {
				FragmentTransaction ft = fm.beginTransaction();
				ft.replace(fragmentId(), f, f.getClass().getName());
				// The back-stack entry takes the fragment's class name, for example
				// "com.x.MapFrag" for MapFrag.
				ft.addToBackStack(f.getClass().getName());
				ft.commit();
				currentFragment = f;
			}
		}
	}

	protected boolean back() {
		FragmentManager fm = getSupportFragmentManager();
		int count = fm.getBackStackEntryCount();
		// The stack is popped only while more than one entry exists, so the first fragment is
		// never removed. With one or zero entries this returns false and the caller decides what
		// to do.
		if (count > 1) {
			fm.popBackStackImmediate();
			currentFragment = fm.findFragmentById(fragmentId());
			return true;
		}
		return false;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the activity outright and does not go through back(). Every key
		// returns true, so no key event reaches the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			this.finish();
		}
		return true;
	}

	/**
	 * 替换frameLayout 布局。
	 */
	protected abstract int fragmentId();
}
