/*
 * Stand-in for achartengine's BarChart: draws each series of the dataset as vertical bars on a
 * Canvas, in the renderer's range, margins and colours (a colour per bar from
 * XYSeriesRenderer.setRowColor), with y labels and grid, the x text labels, the values over the
 * bars when asked, and the chart title. One plain type only.
 */
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class BarChart {

	public enum Type {
		DEFAULT
	}

	private final XYMultipleSeriesDataset dataset;
	private final XYMultipleSeriesRenderer renderer;

	public BarChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, Type type) {
		this.dataset = dataset;
		this.renderer = renderer;
	}

	/** Draws the chart into the rectangle at (x, y) of the given size. */
	public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
		XYMultipleSeriesRenderer r = renderer;
		paint.reset();
		paint.setAntiAlias(r.isAntialiasing());
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(r.getMarginsColor());
		canvas.drawRect(x, y, x + width, y + height, paint);

		double xMin = r.getXAxisMin(), xMax = r.getXAxisMax(), yMin = r.getYAxisMin(), yMax = r.getYAxisMax();
		if (xMax <= xMin || yMax <= yMin) {
			return;
		}
		float labelSize = r.getLabelsTextSize();
		paint.setTextSize(labelSize);
		String title = r.getChartTitle();
		boolean hasTitle = title != null && title.length() > 0;
		int[] m = r.getMargins();
		// Labels and title need room of their own, whatever the margins say; the widest y label
		// sets the room on the left.
		int yLabels = r.getYLabels();
		float labelWidth = 0;
		for (int i = 0; yLabels > 1 && i < yLabels; i++) {
			labelWidth = Math.max(labelWidth, paint.measureText(format(yMin + (yMax - yMin) * i / (yLabels - 1))));
		}
		float left = x + Math.max(m[1], labelWidth + 6);
		float top = y + Math.max(m[0], hasTitle ? r.getChartTitleTextSize() * 1.5f : labelSize);
		float right = x + width - Math.max(m[3], 0);
		float bottom = y + height - Math.max(m[2], labelSize * 1.5f);
		if (right <= left || bottom <= top) {
			return;
		}
		double sx = (right - left) / (xMax - xMin);
		double sy = (bottom - top) / (yMax - yMin);

		paint.setTextAlign(Paint.Align.RIGHT);
		for (int i = 0; yLabels > 1 && i < yLabels; i++) {
			double value = yMin + (yMax - yMin) * i / (yLabels - 1);
			float py = (float) (bottom - (value - yMin) * sy);
			if (r.isShowGrid()) {
				paint.setColor(r.getAxesColor());
				canvas.drawLine(left, py, right, py, paint);
			}
			paint.setColor(r.getYLabelsColor());
			canvas.drawText(format(value), left - 4, py + labelSize / 3, paint);
		}
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(r.getXLabelsColor());
		for (int i = 0; i < r.getXTextLabelCount(); i++) {
			float px = (float) (left + (r.getXTextLabelPosition(i) - xMin) * sx);
			canvas.drawText(r.getXTextLabel(i), px, bottom + labelSize * 1.2f, paint);
		}
		if (r.isShowAxes()) {
			paint.setColor(r.getAxesColor());
			canvas.drawLine(left, bottom, right, bottom, paint);
			canvas.drawLine(left, top, left, bottom, paint);
		}
		if (hasTitle) {
			paint.setColor(r.getLabelsColor());
			paint.setTextSize(r.getChartTitleTextSize());
			canvas.drawText(title, x + width / 2f, y + r.getChartTitleTextSize(), paint);
		}

		int seriesCount = dataset.getSeriesCount();
		if (seriesCount == 0 || r.getSeriesRendererCount() == 0) {
			return;
		}
		// Each x unit holds one bar per series plus the spacing.
		float barWidth = (float) (sx / (1 + r.getBarSpacing()) / seriesCount);
		for (int s = 0; s < seriesCount; s++) {
			XYSeries series = dataset.getSeriesAt(s);
			XYSeriesRenderer sr = r.getSeriesRendererAt(Math.min(s, r.getSeriesRendererCount() - 1));
			for (int k = 0; k < series.getItemCount(); k++) {
				double xv = series.getX(k), yv = series.getY(k);
				float barLeft = (float) (left + (xv - xMin) * sx) - barWidth * seriesCount / 2 + s * barWidth;
				float barTop = (float) Math.max(top, Math.min(bottom, bottom - (yv - yMin) * sy));
				paint.setColor(sr.getRowColor(k));
				canvas.drawRect(barLeft, barTop, barLeft + barWidth, bottom, paint);
				if (sr.isDisplayChartValues()) {
					paint.setTextSize(sr.getChartValuesTextSize());
					paint.setTextAlign(sr.getChartValuesTextAlign());
					canvas.drawText(format(yv), barLeft + barWidth / 2, barTop - 4, paint);
				}
			}
		}
	}

	/** A whole number without decimals, others with one. */
	private static String format(double value) {
		return value == Math.rint(value) ? String.valueOf((long) value) : String.format("%.1f", value);
	}
}
