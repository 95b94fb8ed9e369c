// Stand-in for the Baidu map SDK's start-up entry point: the plain map stand-in needs no
// preparation, so it only remembers the application context.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	private static Context context;

	public static void initialize(Context appContext) {
		context = appContext;
	}

	/** The context given to initialize, or null before it. */
	public static Context getContext() {
		return context;
	}
}
