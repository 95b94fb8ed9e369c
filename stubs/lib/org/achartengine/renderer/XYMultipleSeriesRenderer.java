/*
 * Stand-in for achartengine's XYMultipleSeriesRenderer: the look of a whole XY chart. The values
 * BarChart draws with have getters; the others (touch handling, legend, axis titles, label
 * alignment) only style things this plain chart does not draw, so their setters just keep the value.
 */
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesRenderer {

	private final List<XYSeriesRenderer> seriesRenderers = new ArrayList<XYSeriesRenderer>();
	/** x and y positions of the text labels under the x axis, with their texts. */
	private final List<Double> xTextLabelPositions = new ArrayList<Double>();
	private final List<String> xTextLabels = new ArrayList<String>();
	private double xAxisMin = 0, xAxisMax = 10, yAxisMin = 0, yAxisMax = 10;
	/** {top, left, bottom, right} in pixels. */
	private int[] margins = new int[]{20, 30, 10, 20};
	private int marginsColor = Color.TRANSPARENT;
	private int axesColor = Color.LTGRAY;
	private int xLabelsColor = Color.LTGRAY, yLabelsColor = Color.LTGRAY, labelsColor = Color.LTGRAY;
	private int xLabels = 5, yLabels = 5;
	private float labelsTextSize = 10f, chartTitleTextSize = 15f;
	private String chartTitle = "";
	private boolean showGrid, showAxes = true, antialiasing = true;
	private double barSpacing;

	// Kept only: this plain chart has no touch handling, legend, axis titles or label alignment.
	private boolean zoomEnabled, panEnabled, clickEnabled, inScroll, showLegend;
	private float axisTitleTextSize, legendTextSize;
	private String xTitle, yTitle;
	private Paint.Align xLabelsAlign, yLabelsAlign;

	public void addSeriesRenderer(XYSeriesRenderer renderer) {
		seriesRenderers.add(renderer);
	}

	public XYSeriesRenderer getSeriesRendererAt(int index) {
		return seriesRenderers.get(index);
	}

	public int getSeriesRendererCount() {
		return seriesRenderers.size();
	}

	/** {xMin, xMax, yMin, yMax}. */
	public void setRange(double[] range) {
		xAxisMin = range[0];
		xAxisMax = range[1];
		yAxisMin = range[2];
		yAxisMax = range[3];
	}

	public void setXAxisMax(double max) {
		xAxisMax = max;
	}

	public void setYAxisMin(double min) {
		yAxisMin = min;
	}

	public void setYAxisMax(double max) {
		yAxisMax = max;
	}

	public double getXAxisMin() {
		return xAxisMin;
	}

	public double getXAxisMax() {
		return xAxisMax;
	}

	public double getYAxisMin() {
		return yAxisMin;
	}

	public double getYAxisMax() {
		return yAxisMax;
	}

	/** {top, left, bottom, right} in pixels. */
	public void setMargins(int[] margins) {
		this.margins = margins;
	}

	public int[] getMargins() {
		return margins;
	}

	public void setMarginsColor(int color) {
		marginsColor = color;
	}

	public int getMarginsColor() {
		return marginsColor;
	}

	public void setAxesColor(int color) {
		axesColor = color;
	}

	public int getAxesColor() {
		return axesColor;
	}

	public void setShowAxes(boolean show) {
		showAxes = show;
	}

	public boolean isShowAxes() {
		return showAxes;
	}

	public void setShowGrid(boolean show) {
		showGrid = show;
	}

	public boolean isShowGrid() {
		return showGrid;
	}

	/** Number of numeric x labels; this plain chart draws only the text labels. */
	public void setXLabels(int count) {
		xLabels = count;
	}

	public void setYLabels(int count) {
		yLabels = count;
	}

	public int getYLabels() {
		return yLabels;
	}

	public void setXLabelsColor(int color) {
		xLabelsColor = color;
	}

	public int getXLabelsColor() {
		return xLabelsColor;
	}

	/** The chart has one y scale, so scale is not used. */
	public void setYLabelsColor(int scale, int color) {
		yLabelsColor = color;
	}

	public int getYLabelsColor() {
		return yLabelsColor;
	}

	/** Colour of the chart title. */
	public void setLabelsColor(int color) {
		labelsColor = color;
	}

	public int getLabelsColor() {
		return labelsColor;
	}

	public void setLabelsTextSize(float textSize) {
		labelsTextSize = textSize;
	}

	public float getLabelsTextSize() {
		return labelsTextSize;
	}

	public void setChartTitle(String title) {
		chartTitle = title;
	}

	public String getChartTitle() {
		return chartTitle;
	}

	public void setChartTitleTextSize(float textSize) {
		chartTitleTextSize = textSize;
	}

	public float getChartTitleTextSize() {
		return chartTitleTextSize;
	}

	public void setAntialiasing(boolean antialiasing) {
		this.antialiasing = antialiasing;
	}

	public boolean isAntialiasing() {
		return antialiasing;
	}

	/** Gap between bars, as a share of a bar's width. */
	public void setBarSpacing(double spacing) {
		barSpacing = spacing;
	}

	public double getBarSpacing() {
		return barSpacing;
	}

	public void addXTextLabel(double x, String text) {
		xTextLabelPositions.add(x);
		xTextLabels.add(text);
	}

	public int getXTextLabelCount() {
		return xTextLabels.size();
	}

	public double getXTextLabelPosition(int index) {
		return xTextLabelPositions.get(index);
	}

	public String getXTextLabel(int index) {
		return xTextLabels.get(index);
	}

	public void setZoomEnabled(boolean xEnabled, boolean yEnabled) {
		zoomEnabled = xEnabled || yEnabled;
	}

	public void setPanEnabled(boolean xEnabled, boolean yEnabled) {
		panEnabled = xEnabled || yEnabled;
	}

	public void setClickEnabled(boolean enabled) {
		clickEnabled = enabled;
	}

	public void setInScroll(boolean inScroll) {
		this.inScroll = inScroll;
	}

	public void setShowLegend(boolean show) {
		showLegend = show;
	}

	public void setLegendTextSize(float textSize) {
		legendTextSize = textSize;
	}

	public void setAxisTitleTextSize(float textSize) {
		axisTitleTextSize = textSize;
	}

	public void setXTitle(String title) {
		xTitle = title;
	}

	public void setYTitle(String title) {
		yTitle = title;
	}

	public void setXLabelsAlign(Paint.Align align) {
		xLabelsAlign = align;
	}

	public void setYLabelsAlign(Paint.Align align) {
		yLabelsAlign = align;
	}
}
