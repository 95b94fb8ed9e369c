// Stand-in for the Baidu map SDK's change of map state, made by MapStatusUpdateFactory and applied
// by BaiduMap.setMapStatus/animateMapStatus.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public class MapStatusUpdate {
	private final LatLng target;
	private final LatLngBounds bounds;

	MapStatusUpdate(LatLng target, LatLngBounds bounds) {
		this.target = target;
		this.bounds = bounds;
	}

	/** The state after this change, for a map view of the given size in pixels. */
	MapStatus apply(MapStatus current, int width, int height) {
		if (target != null)
			return new MapStatus(target, current.zoom);
		if (bounds == null)
			return current;
		float zoom = current.zoom;
		double latSpan = bounds.northeast.latitude - bounds.southwest.latitude;
		double lngSpan = bounds.northeast.longitude - bounds.southwest.longitude;
		if (width > 0 && height > 0 && (latSpan > 0 || lngSpan > 0)) {
			// Largest zoom at which the whole box fits the view.
			double ppd = Math.min(lngSpan > 0 ? width / lngSpan : Double.MAX_VALUE,
					latSpan > 0 ? height / latSpan : Double.MAX_VALUE);
			zoom = (float) (Math.log(ppd * 360 / Projection.TILE) / Math.log(2));
			zoom = Math.max(Projection.MIN_ZOOM, Math.min(Projection.MAX_ZOOM, zoom));
		}
		return new MapStatus(bounds.getCenter(), zoom);
	}
}
