// Stand-in for the Baidu map SDK's record of a downloadable offline city or province.
package com.baidu.mapapi.map.offline;

import java.util.ArrayList;

public class MKOLSearchRecord {
	public static final int TYPE_PROVINCE = 1;
	public static final int TYPE_CITY = 2;

	public int cityID;
	public String cityName;
	/** TYPE_PROVINCE (has childCities) or TYPE_CITY. */
	public int cityType;
	/** Size of the data in bytes. */
	public int size;
	public ArrayList<MKOLSearchRecord> childCities;
}
