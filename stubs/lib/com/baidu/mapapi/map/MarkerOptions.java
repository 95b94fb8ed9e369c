// Stand-in for the Baidu map SDK's marker builder (chained setters).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MarkerOptions extends OverlayOptions {
	LatLng position;
	BitmapDescriptor icon;
	float anchorX = 0.5f, anchorY = 1f;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	/** Which point of the icon sits on the position, as fractions of its width and height. */
	public MarkerOptions anchor(float anchorX, float anchorY) {
		this.anchorX = anchorX;
		this.anchorY = anchorY;
		return this;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}

	@Override
	Overlay newOverlay() {
		if (position == null)
			throw new IllegalStateException("marker position not set");
		return new Marker(this);
	}
}
