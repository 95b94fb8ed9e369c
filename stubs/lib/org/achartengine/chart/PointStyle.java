/*
 * Stand-in for achartengine's PointStyle: the point shapes a series may ask for. The bar chart
 * stand-in draws bars only, so the style is just kept by XYSeriesRenderer.
 */
package org.achartengine.chart;

public enum PointStyle {
	SQUARE
}
