// Stand-in for the Baidu map SDK's overlay: something drawn on a BaiduMap (a Marker or a
// Polyline). It keeps its visibility and extra data; remove() takes it off its map.
package com.baidu.mapapi.map;

import android.os.Bundle;

public class Overlay {
	BaiduMap map;
	private boolean visible = true;
	private Bundle extraInfo;

	Overlay() {
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
		changed();
	}

	public boolean isVisible() {
		return visible;
	}

	/** Keeps the very Bundle given: getExtraInfo returns the same object. */
	public void setExtraInfo(Bundle extraInfo) {
		this.extraInfo = extraInfo;
	}

	public Bundle getExtraInfo() {
		return extraInfo;
	}

	public void remove() {
		BaiduMap owner = map;
		map = null;
		if (owner != null)
			owner.removeOverlay(this);
	}

	/** True once the overlay is off its map. */
	public boolean isRemoved() {
		return map == null;
	}

	void changed() {
		BaiduMap owner = map;
		if (owner != null)
			owner.changed();
	}
}
