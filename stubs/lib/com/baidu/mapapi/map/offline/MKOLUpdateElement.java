// Stand-in for the Baidu map SDK's state of one offline map download.
package com.baidu.mapapi.map.offline;

public class MKOLUpdateElement {
	public static final int DOWNLOADING = 1;
	public static final int SUSPENDED = 2;
	public static final int FINISHED = 3;

	public int cityID;
	public String cityName;
	/** Percent downloaded, 0 to 100. */
	public int ratio;
	/** DOWNLOADING, SUSPENDED or FINISHED. */
	public int status;
	/** Size of the data in bytes. */
	public int size;
}
