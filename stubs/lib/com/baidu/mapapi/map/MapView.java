// Stand-in for the Baidu map SDK's map view: a plain FrameLayout that can be declared in a layout.
// It draws no map tiles, only a land-coloured area with the polylines, the markers (their icons,
// or dots) and the my-location dot, and it holds the shown InfoWindow's view as a child placed over
// its point. A tap is handed to the map's touch listener and then clicks the marker under it.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class MapView extends FrameLayout {
	private static final int LAND_COLOR = 0xFFEAE6DA;
	private static final int MARKER_COLOR = 0xFFD83A3A;
	private static final int MY_LOCATION_COLOR = 0xFF2F7BE0;

	private final BaiduMap map = new BaiduMap(this);
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Runnable refresh = new Runnable() {
		@Override
		public void run() {
			refresh();
		}
	};
	private View infoView;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	public BaiduMap getMap() {
		return map;
	}

	/** The stand-in draws no scale bar. */
	public void showScaleControl(boolean show) {
	}

	/** The stand-in draws no zoom buttons. */
	public void showZoomControls(boolean show) {
	}

	/** The stand-in draws nothing while the screen is away, so there is nothing to pause or resume. */
	public void onPause() {
	}

	public void onResume() {
	}

	/** Drops a refresh still waiting on the main looper. */
	public void onDestroy() {
		mainHandler.removeCallbacks(refresh);
	}

	/** Called by the map, from any thread, when something to show has changed. */
	void mapChanged() {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			refresh();
		} else {
			mainHandler.removeCallbacks(refresh);
			mainHandler.post(refresh);
		}
	}

	private void refresh() {
		InfoWindow window = map.getInfoWindow();
		View view = window == null ? null : window.getView();
		if (view != infoView) {
			if (infoView != null)
				removeView(infoView);
			infoView = view;
			if (view != null) {
				if (view.getParent() instanceof ViewGroup)
					((ViewGroup) view.getParent()).removeView(view);
				addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			}
		}
		requestLayout();
		invalidate();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		InfoWindow window = map.getInfoWindow();
		if (infoView != null && window != null && window.getView() == infoView) {
			Point p = map.getProjection().toScreenLocation(window.getPosition());
			int w = infoView.getMeasuredWidth(), h = infoView.getMeasuredHeight();
			int x = p.x - w / 2, y = p.y + window.getYOffset() - h;
			infoView.layout(x, y, x + w, y + h);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		map.performMapTouch(event);
		if (event.getAction() == MotionEvent.ACTION_UP) {
			Marker marker = map.markerAt(event.getX(), event.getY());
			if (marker != null)
				map.performMarkerClick(marker);
			else
				performClick();
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(LAND_COLOR);
		Projection projection = map.getProjection();
		List<Overlay> overlays = map.getOverlays();
		paint.setStrokeWidth(4);
		for (Overlay overlay : overlays) {
			if (overlay instanceof Polyline && overlay.isVisible()) {
				Polyline line = (Polyline) overlay;
				paint.setColor(line.getColor());
				Point last = null;
				for (LatLng point : line.getPoints()) {
					Point p = projection.toScreenLocation(point);
					if (last != null)
						canvas.drawLine(last.x, last.y, p.x, p.y, paint);
					last = p;
				}
			}
		}
		for (Overlay overlay : overlays) {
			if (overlay instanceof Marker && overlay.isVisible())
				drawMarker(canvas, projection, (Marker) overlay);
		}
		MyLocationData data = map.getMyLocationData();
		if (map.isMyLocationEnabled() && data != null) {
			Point p = projection.toScreenLocation(new LatLng(data.latitude, data.longitude));
			paint.setColor(MY_LOCATION_COLOR);
			canvas.drawCircle(p.x, p.y, 10, paint);
		}
	}

	private void drawMarker(Canvas canvas, Projection projection, Marker marker) {
		Point p = projection.toScreenLocation(marker.getPosition());
		Drawable icon = null;
		if (marker.getIcon() != null) {
			try {
				icon = getContext().getDrawable(marker.getIcon().getResourceId());
			} catch (RuntimeException e) {
				icon = null;
			}
		}
		if (icon == null || icon.getIntrinsicWidth() <= 0 || icon.getIntrinsicHeight() <= 0) {
			paint.setColor(MARKER_COLOR);
			canvas.drawCircle(p.x, p.y, 8, paint);
			paint.setColor(Color.WHITE);
			canvas.drawCircle(p.x, p.y, 3, paint);
			return;
		}
		int w = icon.getIntrinsicWidth(), h = icon.getIntrinsicHeight();
		int x = Math.round(p.x - marker.anchorX * w), y = Math.round(p.y - marker.anchorY * h);
		icon.setBounds(x, y, x + w, y + h);
		icon.draw(canvas);
	}
}
