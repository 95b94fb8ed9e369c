// Stand-in for the Baidu map SDK's offline-map callback.
package com.baidu.mapapi.map.offline;

public interface MKOfflineMapListener {
	/** type TYPE_DOWNLOAD_UPDATE: the download of city state (its id) made progress or finished. */
	int TYPE_DOWNLOAD_UPDATE = 0;

	void onGetOfflineMapState(int type, int state);
}
