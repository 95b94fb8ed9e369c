/*
 * Stand-in for achartengine's XYSeriesRenderer: how one series is drawn, including a colour for
 * each bar (row) of the series.
 */
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;
import android.util.SparseIntArray;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer {

	private final SparseIntArray rowColors = new SparseIntArray();
	private PointStyle pointStyle = PointStyle.SQUARE;
	private Paint.Align chartValuesTextAlign = Paint.Align.CENTER;
	private float chartValuesTextSize = 10f;
	private boolean displayChartValues;

	public void setPointStyle(PointStyle style) {
		this.pointStyle = style;
	}

	public void setChartValuesTextAlign(Paint.Align align) {
		this.chartValuesTextAlign = align;
	}

	public void setChartValuesTextSize(float textSize) {
		this.chartValuesTextSize = textSize;
	}

	public void setDisplayChartValues(boolean display) {
		this.displayChartValues = display;
	}

	/** The colour of the bar at index in the series. */
	public void setRowColor(int index, int color) {
		rowColors.put(index, color);
	}

	/** The colour set for the bar at index, or blue when none is set. */
	public int getRowColor(int index) {
		return rowColors.get(index, Color.BLUE);
	}

	public Paint.Align getChartValuesTextAlign() {
		return chartValuesTextAlign;
	}

	public float getChartValuesTextSize() {
		return chartValuesTextSize;
	}

	public boolean isDisplayChartValues() {
		return displayChartValues;
	}
}
