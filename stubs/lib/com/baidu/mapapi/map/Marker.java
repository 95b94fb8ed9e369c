// Stand-in for the Baidu map SDK's marker overlay: a point with an icon, drawn by MapView.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
	private LatLng position;
	private final BitmapDescriptor icon;
	final float anchorX, anchorY;

	Marker(MarkerOptions options) {
		position = options.position;
		icon = options.icon;
		anchorX = options.anchorX;
		anchorY = options.anchorY;
	}

	public void setPosition(LatLng position) {
		this.position = position;
		changed();
	}

	public LatLng getPosition() {
		return position;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}
}
