// Stand-in for the Baidu location SDK's positioning client. There is no positioning service here:
// the client keeps its options and whether it is started, and reports nothing.
package com.baidu.location;

import android.content.Context;

public class LocationClient {
	private final Context context;
	private LocationClientOption option;
	private boolean started;

	public LocationClient(Context context) {
		this.context = context;
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public LocationClientOption getLocOption() {
		return option;
	}

	public void start() {
		started = true;
	}

	public void stop() {
		started = false;
	}

	public boolean isStarted() {
		return started;
	}
}
