/*
 * Routes work between threads and shows prompts through the MyApplication singleton. doThread runs
 * a callback on a new thread, and doUiThread and timeout run one through the application's
 * uiHandler. doLoad chains the two. It also reads numbers from the application's sysConfig,
 * inflates layouts without a parent and checks whether this app's process is in the foreground.
 */
package com.quatemex.framework.tool;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import com.quatemex.framework.interAbstract.MyInteface;
import com.quatemex.zght.MyApplication;

import java.util.List;

/**
 * 界面工具类：提示、线程切换、布局加载和定时执行
 */
public class ViewTool {

	/** 可在任意线程调用的提示 */
	public static void makeText(String content) {
		MyApplication app = MyApplication.getInstance();
		if (app != null) {
			app.makeText(content);
		}
	}

	/** 加载自定义的视图布局，不指定父布局 */
	public static View getOtherView(Context context, int layout) {
		return LayoutInflater.from(context).inflate(layout, null);
	}

	/** 在新线程中执行 */
	public static void doThread(final MyInteface.Back back) {
		new Thread() {
			@Override
			public void run() {
				back.todo();
			}
		}.start();
	}

	/** 在主线程中执行：已在主线程时立即执行，否则投递到主线程 */
	public static void doUiThread(final MyInteface.UI ui) {
		// Comparing loopers lets a call that is already on the main thread run synchronously,
		// before doUiThread returns. From any other thread the callback runs later.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			ui.todo();
		} else {
			MyApplication.getInstance().uiHandler.post(new Runnable() {
				@Override
				public void run() {
					ui.todo();
				}
			});
		}
	}

	/** 后台线程执行background，完成后在主线程执行foreground */
	public static void doLoad(final MyInteface.LoadData loadData) {
		new Thread() {
			@Override
			public void run() {
				loadData.background();
				// foreground is posted only after background returns, so it sees what background
				// produced. An exception in background ends the thread before the post, and
				// foreground never runs.
				MyApplication.getInstance().uiHandler.post(new Runnable() {
					@Override
					public void run() {
						loadData.foreground();
					}
				});
			}
		}.start();
	}

	/** 本机号码，未设置时提示 */
	public static String localPhone() {
		String localPhone = MyApplication.getInstance().sysConfig.localPhone();
		// The value is returned even when empty, so callers still check it after the prompt.
		if (SmallTool.isEmpty(localPhone)) {
			makeText("请先设置本机号码");
		}
		return localPhone;
	}

	/** 北斗中心号 */
	public static String centerNo() {
		return MyApplication.getInstance().sysConfig.centerBdNo();
	}

	/** 本应用没有界面处于前台时返回true */
	public static boolean isRunBackground(Context context) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo process : processes) {
				// Only the process whose name equals the package name is considered. A null list,
				// or one without that process, counts as background.
				if (context.getPackageName().equals(process.processName)) {
					return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
				}
			}
		}
		return true;
	}

	/** ms毫秒后在主线程执行一次 */
	public static void timeout(int ms, final Exct exct) {
		MyApplication.getInstance().uiHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				exct.todo();
			}
		}, ms);
	}

	/** 禁用视图，ms毫秒后重新启用，防止重复点击 */
	public static void redoTimeout(final View view, int ms) {
		view.setEnabled(false);
		// Each call posts its own enable, so calling again within ms lets the earlier post
		// re-enable the view before the later delay ends.
		MyApplication.getInstance().uiHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				view.setEnabled(true);
			}
		}, ms);
	}

	public interface Exct {
		public void todo();
	}
}
