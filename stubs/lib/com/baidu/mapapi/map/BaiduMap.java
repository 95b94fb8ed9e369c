// Stand-in for the Baidu map SDK's map controller: it keeps the overlays, the info window, the
// my-location data, the map state and the listeners given to it, and asks its MapView to redraw.
// Nothing is rendered from map data. Tests act as the user through performMapTouch and
// performMarkerClick, and read the state back through the getters.
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.view.MotionEvent;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BaiduMap {
	public interface OnMapTouchListener {
		void onTouch(MotionEvent event);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	/** How near a tap must come to a marker's point, in pixels, to click it. */
	private static final int TOUCH_SLOP = 40;

	private final MapView view;
	// Overlays are added from worker threads too (RouteLayer) and read while drawing.
	private final List<Overlay> overlays = new CopyOnWriteArrayList<Overlay>();
	private volatile MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12);
	private volatile InfoWindow infoWindow;
	private boolean myLocationEnabled;
	private MyLocationData myLocationData;
	private OnMapTouchListener touchListener;
	private OnMarkerClickListener markerClickListener;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.newOverlay();
		overlay.map = this;
		overlays.add(overlay);
		changed();
		return overlay;
	}

	void removeOverlay(Overlay overlay) {
		if (overlays.remove(overlay))
			changed();
	}

	/** The overlays now on the map, oldest first. */
	public List<Overlay> getOverlays() {
		return new ArrayList<Overlay>(overlays);
	}

	public void showInfoWindow(InfoWindow infoWindow) {
		this.infoWindow = infoWindow;
		changed();
	}

	public void hideInfoWindow() {
		if (infoWindow != null) {
			infoWindow = null;
			changed();
		}
	}

	/** The info window now shown, or null. */
	public InfoWindow getInfoWindow() {
		return infoWindow;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		changed();
	}

	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
		changed();
	}

	public MyLocationData getMyLocationData() {
		return myLocationData;
	}

	public void setMapStatus(MapStatusUpdate update) {
		status = update.apply(status, view.getWidth(), view.getHeight());
		changed();
	}

	/** Applied at once: the stand-in does not animate. */
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public MapStatus getMapStatus() {
		return status;
	}

	public Projection getProjection() {
		return new Projection(status, view.getWidth(), view.getHeight());
	}

	public void setOnMapTouchListener(OnMapTouchListener listener) {
		touchListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	/** Hands a touch on the map to the touch listener, as a finger on the map does. */
	public void performMapTouch(MotionEvent event) {
		if (touchListener != null)
			touchListener.onTouch(event);
	}

	/** Clicks a marker as a tap on it does; returns the listener's answer, false without one. */
	public boolean performMarkerClick(Marker marker) {
		return markerClickListener != null && markerClickListener.onMarkerClick(marker);
	}

	/** The top visible marker within TOUCH_SLOP pixels of a screen point, or null. */
	Marker markerAt(float x, float y) {
		Projection projection = getProjection();
		for (int i = overlays.size() - 1; i >= 0; i--) {
			Overlay overlay = overlays.get(i);
			if (overlay instanceof Marker && overlay.isVisible()) {
				Point p = projection.toScreenLocation(((Marker) overlay).getPosition());
				if (Math.hypot(p.x - x, p.y - y) <= TOUCH_SLOP)
					return (Marker) overlay;
			}
		}
		return null;
	}

	void changed() {
		view.mapChanged();
	}
}
