/*
 * Reads the default display's height in pixels once, at construction; the stored value does not
 * follow later changes such as rotation.
 */
package com.quatemex.framework.tool.time;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸
 */
public class ScreenInfo {
	private int height;

	public ScreenInfo(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		height = dm.heightPixels;
	}

	/** 屏幕高度(px) */
	public int getHeight() {
		return height;
	}
}
