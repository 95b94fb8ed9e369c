// Stand-in for the Baidu map SDK's screen projection: a plain linear mapping around the map centre,
// 256 * 2^zoom pixels for 360 degrees on both axes.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {
	static final double TILE = 256;
	static final float MIN_ZOOM = 3, MAX_ZOOM = 21;

	private final MapStatus status;
	private final int width, height;

	Projection(MapStatus status, int width, int height) {
		this.status = status;
		this.width = width;
		this.height = height;
	}

	public Point toScreenLocation(LatLng point) {
		double ppd = TILE * Math.pow(2, status.zoom) / 360;
		int x = (int) Math.round(width / 2.0 + (point.longitude - status.target.longitude) * ppd);
		int y = (int) Math.round(height / 2.0 - (point.latitude - status.target.latitude) * ppd);
		return new Point(x, y);
	}
}
