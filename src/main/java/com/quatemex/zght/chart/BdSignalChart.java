/*
 * Draws a ten-bar achartengine bar chart of beam signal strengths taken from a BSI record.
 * getChartGraphicalView must run first: it fills the shared renderer and dataset and creates the
 * chart view. Until then, updateData returns without doing anything. Each update clears the single
 * series, adds ten bars at x = 1 to 10, and colours each bar by whether its 1-based beam number is
 * the response beam or the time-difference beam. reset pushes a record with all values zeroed
 * through the same path.
 */
package com.quatemex.zght.chart;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quatemex.framework.tool.SmallTool;
import com.quatemex.zght.model.BSI;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class BdSignalChart {
	private XYMultipleSeriesDataset dataset;
	/**
	 * The index is a role: [0] marks the response beam, [1] the time-difference beam, and [2]
	 * every other bar.
	 */
	public static int[] colors = new int[]{0xff4ece1c,0xffffb400,0xff81a2de};

	/**
	 * The x position for each of the ten beams, which also serves as its label text.
	 */
	private int[] xLable = new int[]{1,2,3,4,5,6,7,8,9,10};
	/**
	 * Beam numbers from 1 to 10. A value of -1 matches no bar.
	 */
	private int responseBeam,timeDiffBeam;
	private XYMultipleSeriesRenderer renderer;

	private RelativeLayout bodyView;
	private GraphicalView chartView;
	private XYSeries series;
	private XYSeriesRenderer xyRenderer;

	/**
	 * The last non-null record passed to updateData, including the zeroed record built by reset.
	 */
	public BSI lastBsi;
	public BdSignalChart(){
		renderer = new XYMultipleSeriesRenderer();
		dataset = new XYMultipleSeriesDataset();
	}

	public XYMultipleSeriesDataset bulidBasicDataset(){
		return dataset;
	}
	public XYMultipleSeriesRenderer buildRenderer(){
		return renderer;
	}

	/**
	 * Each call adds one more series renderer and one more series to the shared objects, so it is
	 * meant to run once per chart. Several settings are replaced by later calls in the same
	 * method; the last value set is the one that holds.
	 */
	public void setRandererBasicProperty(String[] titles,double[] signal,
										 int[] colors,
										 int xLabelsCount,int yLabelsCount,
										 double[] range,int[] xlable,
										 String xTitle,boolean bDisplayValues){
		//region setting renderer basic property：line style,color,form,and so on.
		xyRenderer = new XYSeriesRenderer();
		xyRenderer.setPointStyle(PointStyle.SQUARE);
		xyRenderer.setChartValuesTextAlign(Paint.Align.RIGHT);
		xyRenderer.setChartValuesTextSize(28f);
		xyRenderer.setDisplayChartValues(bDisplayValues);
		renderer.addSeriesRenderer(xyRenderer);
		//endregion

		series = new XYSeries(titles[0]);
		// xlable must have at least signal.length entries, or the loop runs past its end.
		for(int i = 0; i < signal.length; i ++){
			series.add(xlable[i], signal[i]);
		}
		dataset.addSeries(series);

		//region setting chart basic property.
		renderer.setMarginsColor(Color.argb(0, 255, 0, 0));
		renderer.setZoomEnabled(false,false);
		renderer.setXLabels(xLabelsCount);
		renderer.setYLabels(yLabelsCount);
		// For example, xLabelsCount 6 gives an x maximum of 5.5, but setRange below replaces this
		// value.
		renderer.setXAxisMax(xLabelsCount-0.5);

		renderer.setAxesColor(Color.BLACK);
		renderer.setXLabelsAlign(Paint.Align.CENTER);
		renderer.setYLabelsAlign(Paint.Align.RIGHT);
		renderer.setShowGrid(true);
		renderer.setShowLegend(false);
		renderer.setAxisTitleTextSize(24f);
		//endregion

		//region setting show chart property.
		renderer.setYAxisMin(0);
		renderer.setYAxisMax(10);
		renderer.setYLabels(6);
		renderer.setXLabels(10);
		renderer.setInScroll(false);
		renderer.setMargins(new int[]{40, 20,-20, 20});
		renderer.setYTitle("");
		renderer.setXTitle("");
		renderer.setShowAxes(true);
		renderer.setBarSpacing(0.5);
		renderer.setPanEnabled(false, false);
		renderer.setClickEnabled(false);
		renderer.setXLabelsColor(Color.RED);
		renderer.setYLabelsColor(0, Color.RED);
		renderer.setChartTitle(xTitle);
		renderer.setLabelsColor(Color.RED);
		renderer.setLabelsTextSize(18f);
		renderer.setChartTitleTextSize(30);
		renderer.setAntialiasing(false);
		renderer.setLegendTextSize(28f);
		// range is {xMin, xMax, yMin, yMax}. With {0,10,0,4} from getChartGraphicalView, the y
		// axis runs 0 to 4, overriding the 0 to 10 set above.
		renderer.setRange(range);
		renderer.setMarginsColor(0x888888);
		// Turning off the numeric x labels leaves only the text labels added next, one at each
		// beam position.
		renderer.setXLabels(0);
		for(int i = 0;i < xlable.length;i ++){
			renderer.addXTextLabel(xlable[i], xlable[i]+"");
		}
		//endregion
	}
	public View getChartGraphicalView(Context context,String xTitle){
		String[] titles = new String[]{"信号强度"};
		double[] signal = new double[]{0,0,0,0,0,0,0,0,0,0,};
		// The chart starts with ten bars at zero and an empty chart title.
		setRandererBasicProperty(titles, signal, colors, 6, 1, new double[]{0,10,0,4}, xLable, "",true);
		bodyView = new RelativeLayout(context);
		// The view is bound to the same dataset and renderer objects, so later series edits show
		// up after repaint.
		chartView = ChartFactory.getBarChartView(context, bulidBasicDataset(), buildRenderer(),BarChart.Type.DEFAULT);
		bodyView.addView(chartView);

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// An empty vertical layout sits at the top-right corner over the chart, 20 px in from the
		// top and right edges.
		lp.setMargins(0, 20, 20, 0);
		LinearLayout ll = new LinearLayout(context);
		ll.setOrientation(LinearLayout.VERTICAL);
		bodyView.addView(ll,lp);
		return bodyView;
	}
	public void updateData(BSI _data){
		if(_data != null){

			lastBsi = _data;
			Integer[] signal = new Integer[]{_data.getBeamOne(),_data.getBeamTwo(),_data.getBeamThree(),_data.getBeamFour(),
					_data.getBeamFive(),_data.getBeamSix(),_data.getBeamSeven(),_data.getBeamEight(),_data.getBeamNine(),_data.getBeamTen(),
			};
			responseBeam = SmallTool.toInteger(_data.getResponseBeam(), -1);
			// Both beam numbers are converted with -1 passed as the default. -1 matches no bar,
			// because bars are numbered 1 to 10.
			timeDiffBeam = SmallTool.toInteger(_data.getTimeDiffBeam(), -1);
			updateData(signal);
		}
	}
	private void updateData(Integer... _signal){
		if(series == null || chartView == null)return;
		// Items are removed from the end so the remaining indices never shift during the loop.
		for (int k = series.getItemCount() - 1; k >= 0; k--) {
			series.remove(k);
		}
		// length is the last valid index. A null array gives -1, so every bar is plotted as 0.
		int length = (_signal != null?_signal.length - 1 : -1);
		for (int k = 0; k < xLable.length; k++) {
			// Missing or null entries plot as 0. For example, seven values leave bars 8 to 10 at
			// 0.
			Integer b = (k <= length ? _signal[k] : 0);
			series.add(xLable[k], b != null ? b : 0);
			//region update chart data color.
			if(k+1 == responseBeam){
				xyRenderer.setRowColor(k, colors[0]);
			}else if(k+1 == timeDiffBeam){
				xyRenderer.setRowColor(k, colors[1]);
			}else{
				xyRenderer.setRowColor(k, colors[2]);
			}
			//endregion
		}
		chartView.repaint();
	}

	public void reset(){
		BSI bsi = new BSI();
		// Both beams are set to -1, so every bar takes colors[2]. Going through the public
		// updateData also makes this zeroed record the new lastBsi.
		bsi.setResponseBeam(-1);
		bsi.setTimeDiffBeam(-1);
		bsi.setBeamOne(0);
		bsi.setBeamTwo(0);
		bsi.setBeamThree(0);
		bsi.setBeamFour(0);
		bsi.setBeamFive(0);
		bsi.setBeamSix(0);
		bsi.setBeamSeven(0);
		bsi.setBeamEight(0);
		bsi.setBeamNine(0);
		bsi.setBeamTen(0);
		updateData(bsi);
	}

}
