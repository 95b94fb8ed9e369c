// Stand-in for the Baidu map SDK's line builder (chained setters).
package com.baidu.mapapi.map;

import android.graphics.Color;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

/**
 * Holds the line's points and colour; a Polyline is built only with at least two points.
 */
public class PolylineOptions extends OverlayOptions {
	List<LatLng> points;
	int color = Color.BLACK;

	public PolylineOptions points(List<LatLng> points) {
		this.points = points;
		return this;
	}

	public PolylineOptions color(int color) {
		this.color = color;
		return this;
	}

	@Override
	Overlay newOverlay() {
		if (points == null || points.size() < 2)
			throw new IllegalStateException("a polyline needs at least 2 points");
		return new Polyline(this);
	}
}
