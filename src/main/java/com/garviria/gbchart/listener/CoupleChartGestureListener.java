/*
 * Keeps a group of charts moving together: each touch callback from the source chart calls
 * syncCharts. syncCharts copies the source chart's touch matrix into every visible destination
 * chart and refreshes it, so pan and zoom match. The code casts the charts to the library's
 * bar-line chart type and, for scaling, to ChartView, so they must be of those types. A scale
 * gesture also recomputes the visible-count value on all charts from the source x-axis range.
 * Gesture end and long press go to the optional highlight listener, and a double-tap gesture end
 * at x 0 asks the history listener for older data.
 */
package com.garviria.gbchart.listener;

import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.BarLineScatterCandleBubbleData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IBarLineScatterCandleBubbleDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.garviria.gbchart.chart.ChartView;
import com.garviria.gbchart.chart.GbXAxis;

public class CoupleChartGestureListener implements OnChartGestureListener{
	private static final String TAG = CoupleChartGestureListener.class.getSimpleName();
	/**
	 * Chart whose viewport drives the others; read only by syncCharts and onChartScale.
	 */
	private Chart srcChart;  
	/**
	 * Charts that follow srcChart; a null array makes syncCharts return without doing anything.
	 */
	private Chart[] dstCharts;
	protected LoadingHistoryKlineDataListener mLoadingHistoryKlineDataListener;
	
	protected IHighLightListener mHighLightListener;
	public CoupleChartGestureListener(Chart srcChart, Chart[] dstCharts) {
		this.srcChart = srcChart;
		this.dstCharts = dstCharts;
	}

	/**
	 * With this constructor srcChart and dstCharts stay null, so every syncCharts call returns
	 * without change.
	 */
	public CoupleChartGestureListener() {
	}
	public void setLoadingHistoryKlineDataListener(LoadingHistoryKlineDataListener loadingHistoryKlineDataListener){
		mLoadingHistoryKlineDataListener = loadingHistoryKlineDataListener;
	}
	
	public void setIHighLightListener(IHighLightListener highLightListener){
		mHighLightListener = highLightListener;
	}


	@Override
	public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture,View v) {
		syncCharts();
	}

	@Override
	public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture,View v, boolean onDoubleTap) {
		// v is cast to BarLineChartBase, so this listener must only be attached to such charts.
		BarLineChartBase chartView = (BarLineChartBase) v;
		// Older history is requested only when the lowest visible x is exactly 0, the first entry,
		// and the gesture ended as a double tap.
		if(chartView.getLowestVisibleX()==0  && onDoubleTap){ 
			//拉到最左边加载更多历史数据
			mLoadingHistoryKlineDataListener.loadHistoryKline();
		}
	  	// The highlight is hidden at the end of every gesture; onChartLongPressed shows it again.
	  	if(mHighLightListener!=null){
			mHighLightListener.onHideHighLight();
		}
		syncCharts();
	}

	@Override
	public void onChartLongPressed(MotionEvent me) {
		//k线图长按高亮事件
		if(mHighLightListener!=null){
	     	mHighLightListener.onShowHighLight();
		}
	}

	@Override
	public void onChartDoubleTapped(MotionEvent me) {
		syncCharts();
	}

	@Override
	public void onChartSingleTapped(MotionEvent me) {
		syncCharts();
	}

	@Override
	public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX,float velocityY) {
		syncCharts();
	}

	/**
	 * Callback that is called when a user is zooming and moving the chart by touch. The callback is executed after the changes have been applied.
	 */
	@Override
	public void onChartScale(MotionEvent me, float scaleX, float scaleY,
			BarLineChartBase v) {
		syncCharts();
		ChartView srcChartView = (ChartView) srcChart;
		GbXAxis xAxis = (GbXAxis)srcChartView.getXAxis();
		for(Chart dstChart :dstCharts){
			ChartView chartView = (ChartView) dstChart;
			// The visible count is the source x-axis range divided by the source x scale, e.g. a
			// range of 200 at scale 4 gives 50; the same value goes to each destination and then
			// to the source.
			chartView.setCurrentVisitNum(xAxis.mAxisRange/(float)srcChartView.getScaleX());
		}
		srcChartView.setCurrentVisitNum(xAxis.mAxisRange/(float)srcChartView.getScaleX());
	}

	/**
	 * Callback that is called when a user is dragging and moving the chart by touch. The callback is executed after the changes have been applied.
	 */
	@Override
	public void onChartTranslate(MotionEvent me, float dX, float dY) {
		syncCharts();
	}

	/**
	 * Does no work on drag; translation syncing happens in onChartTranslate.
	 */
	@Override
	public void onChartDrag(MotionEvent me,
			BarLineChartBase<? extends BarLineScatterCandleBubbleData<? extends IBarLineScatterCandleBubbleDataSet<? extends Entry>>> v) {
	}

	public void syncCharts() {
		if(dstCharts==null || srcChart == null){
			return;
		}
		BarLineChartBase srcBarChart;
		Matrix srcMatrix;
		float[] srcVals = new float[9];
		float[] dstVals = new float[9];
 	 	srcBarChart = (BarLineChartBase) srcChart;
 	 	for(Chart dstChart :dstCharts){
			ChartView chartView = (ChartView) dstChart;
			// Each sync re-applies a 200-unit cap on the visible x range to all charts, hidden
			// ones included, so zooming out stops at 200 x-axis units.
			chartView.setVisibleXRangeMaximum(200.f);
		} 
		srcBarChart.setVisibleXRangeMaximum(200.f);
		
		// The touch matrix holds the user's pan and zoom; its nine values are read once and reused
		// for every destination.
		srcMatrix = srcBarChart.getViewPortHandler().getMatrixTouch();
		srcMatrix.getValues(srcVals);
		for(Chart dstChart : dstCharts){
			// Hidden charts are skipped, so they keep their old matrix until a sync runs while
			// they are visible.
			if(dstChart.getVisibility() == View.VISIBLE){
				Matrix dstMatrix = dstChart.getViewPortHandler().getMatrixTouch();
				dstMatrix.getValues(dstVals);
				// All nine values are overwritten, so the destination takes exactly the source
				// transform, y scale and y translation included; dstVals is reused across
				// destinations.
				dstVals[Matrix.MTRANS_X] = srcVals[Matrix.MTRANS_X];
				dstVals[Matrix.MSCALE_X] = srcVals[Matrix.MSCALE_X];
				dstVals[Matrix.MSKEW_X] = srcVals[Matrix.MSKEW_X];
				dstVals[Matrix.MSKEW_Y] = srcVals[Matrix.MSKEW_Y];
				dstVals[Matrix.MSCALE_Y] = srcVals[Matrix.MSCALE_Y];
				dstVals[Matrix.MTRANS_Y] = srcVals[Matrix.MTRANS_Y];
				dstVals[Matrix.MPERSP_0] = srcVals[Matrix.MPERSP_0];
				dstVals[Matrix.MPERSP_1] = srcVals[Matrix.MPERSP_1];
				dstVals[Matrix.MPERSP_2] = srcVals[Matrix.MPERSP_2];
				dstMatrix.setValues(dstVals);
				// refresh installs the matrix on the destination's viewport handler and, with
				// true, invalidates the chart so it redraws.
				dstChart.getViewPortHandler().refresh(dstMatrix, dstChart, true);
			}
		}
	
	}
	
}
