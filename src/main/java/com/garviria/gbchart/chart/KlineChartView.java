/*
 * Candlestick chart view on MPAndroidChart's combined-chart base that installs its own x and y
 * axes and renderers, styles the chart from ThemeConfig, keeps the viewport near the newest
 * candles as data updates, and draws a moving-average marker for highlighted entries.
 * initKlineLineChart casts the axes to GbXAxis and KlineChartYAxis, so it needs init to have
 * installed those first. On each data update, updateAxis uses lastDataSize and lastLineType to
 * choose between resetting the zoom and shifting the view. It also stores the DataParse that both
 * the x-axis entry formatter and the marker read.
 */
package com.garviria.gbchart.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarLineScatterCandleBubbleData;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineScatterCandleRadarDataSet;
import com.github.mikephil.charting.formatter.IAxisEntryFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.BarLineChartTouchListener;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.garviria.gbchart.R;
import com.garviria.gbchart.adapter.KlineChartAdapter;
import com.garviria.gbchart.config.ThemeConfig;
import com.garviria.gbchart.formatter.DefaultYAxisValueFormatter;
import com.garviria.gbchart.model.DataParse;
import com.garviria.gbchart.model.LineType;
import com.garviria.gbchart.util.ChartUtil;

import java.util.List;

public class KlineChartView<T extends KlineChartAdapter> extends ChartView<T> {

    private GbXAxis xAxisLine;
    private KlineChartYAxis axisLeftLine;
    private KlineChartYAxis axisRightLine;
    /**
     * Point count seen by the previous updateAxis call, used to work out how far to move the view
     * when data grows; it is reset to 0 when the line type changes.
     */
    private int lastDataSize = 0;
    private MAMarkerView mMyMAMarkerView;
    /**
     * Compared with the adapter's current line type on every update, so the first update with any
     * type other than k1dbr counts as a switch.
     */
    private LineType lastLineType = LineType.k1dbr;

    public KlineChartView(Context context) {
        super(context);
    }

    public KlineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KlineChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init() {
        super.init();
        // Axes are replaced before the transformers and renderers are built, because each of those
        // takes these exact axis instances.
        mXAxis = new GbXAxis();
        mAxisLeft = new KlineChartYAxis(YAxis.AxisDependency.LEFT);
        mAxisRight = new KlineChartYAxis(YAxis.AxisDependency.RIGHT);
        mLeftAxisTransformer = new Transformer(mViewPortHandler, mAxisLeft, mXAxis);
        mRightAxisTransformer = new Transformer(mViewPortHandler, mAxisRight, mXAxis);
        mAxisRendererLeft = new KlineChartYAxisRenderer(mViewPortHandler, (KlineChartYAxis) mAxisLeft, mLeftAxisTransformer);
        // The x-axis renderer shares the left transformer even though the left axis is disabled
        // later.
        mXAxisRenderer = new GbXAxisRenderer(mViewPortHandler, (GbXAxis) mXAxis, mLeftAxisTransformer, this);
        mAxisRendererRight = new KlineChartYAxisRenderer(mViewPortHandler, (KlineChartYAxis) mAxisRight, mRightAxisTransformer);
    }

    @Override
    protected void initChartView() {
        initKlineLineChart();
    }

    protected void setMarkerView(DataParse minuteHelper) {
        // A new marker is inflated from R.layout.marker on each call, and updateAxis calls this on
        // every update.
        setMarker(new MAMarkerView(getContext(), R.layout.marker), minuteHelper);

    }

    public void setMarker(MAMarkerView marker, DataParse minuteHelper) {
        this.mMyMAMarkerView = marker;
        // minuteHelper is the data the x-axis entry formatter indexes into, so it must be set
        // before any labels are formatted.
        this.minuteHelper = minuteHelper;
    }

    @Override
    protected void updateAxis(CombinedData data, final DataParse dataParse) {
        int xDataSize = dataParse.getDatas().size();
        // The axis spans at least 80 slots, so short series leave empty room: 30 points give
        // 0..80, while 200 points give 0..200.
        xAxisLine.setAxisMaximum(Math.max(80, xDataSize));
        xAxisLine.setAxisMinimum(0);
        setVisibleXRangeMinimum(23);//如果显示范围小于某个值；则不能再缩放了；
        if (lastLineType != adapter.getCurrentLineType()) {
            lastDataSize = 0;//如果切换周期线；则马上重置之前数据长度，位置带回最右；
            // Stopping any fling and resetting the scale minima and the viewport matrix to
            // identity zooms fully out, so momentum from the old series cannot carry into the new
            // one.
            if (mChartTouchListener instanceof BarLineChartTouchListener) {
                ((BarLineChartTouchListener) mChartTouchListener).stopDeceleration();
            }
            setScaleMinima(1, 1);
            getViewPortHandler().refresh(new Matrix(), this, false);
        }


        // Caps how many points can be visible at once to the count from getCurrentVisitNum.
        setVisibleXRangeMaximum(getCurrentVisitNum());


        // Example: right after a reset lastDataSize is 0, so 120 points give moveViewToX(120); if
        // 121 points follow 120, the argument is only 1.
        if (xDataSize > lastDataSize) {
            moveViewToX(xDataSize - lastDataSize);
        } else {
            moveViewToX(getLowestVisibleX());
        }
        // With fewer points than currentVisitNum, the view is re-anchored at its current left edge
        // instead.
        if (xDataSize < currentVisitNum) {
            moveViewToX(getLowestVisibleX());
        }
        // Recorded only after the moves above, because both moves read the previous size.
        lastDataSize = xDataSize;
        lastLineType = adapter.getCurrentLineType();
        xAxisLine.setXLabels(dataParse.getxLabels());


        // Rebuilds the marker and rebinds it to this update's DataParse.
        setMarkerView(dataParse);
    }

    private void initKlineLineChart() {
        setBackgroundColor(ThemeConfig.themeConfig.common.background);
        setScaleEnabled(true);//设置是否启用对图表的所有触屏双指缩放
        setDragEnabled(true);//设置是否启用图表拖动
        setDragDecelerationFrictionCoef(0f);//图表拖动效果及减速摩擦系数 (0,1] 值越小，滑动越快，需要图表支持拖动才有用
        setTranslatePoint(0.5f);
        setDrawBorders(true);//是否绘制边线
        setBorderWidth(1);//图表边线粗细大小，单位dp.需要支持绘制边线才有用
        setBorderColor(ThemeConfig.themeConfig.common.gridline_color);//图表边线颜色 需要支持绘制边线才有用
        Description description = getDescription();
        description.setEnabled(false);//设置描述的状态
        setScaleYEnabled(false);//启用/禁用y轴的双指缩放手势。在很多图表类型中，y轴是被禁用的，因此y轴无论如何都不能被缩放。
        setHighlightPerDragEnabled(true);//是否可以拖动高亮线(拖拽的过程中是否每次都会有新的高亮线)
        Legend mLegend = getLegend();
        mLegend.setEnabled(false);
        //x轴
        xAxisLine = (GbXAxis) getXAxis();
        xAxisLine.setDrawLabels(true);
        xAxisLine.setDrawGridLines(true);
        xAxisLine.setDrawAxisLine(true);
        // Only two x labels are requested; granularity keeps labels on whole steps.
        xAxisLine.setLabelCount(2);
        xAxisLine.setTextColor(ThemeConfig.themeConfig.common.gridtext_color);// 坐标轴字体颜色
        xAxisLine.setPosition(XAxis.XAxisPosition.BOTTOM);//设置X轴所在的位置
        xAxisLine.setGridColor(ThemeConfig.themeConfig.common.gridline_color);
        xAxisLine.setAxisLineColor(ThemeConfig.themeConfig.common.gridline_color);
        xAxisLine.setGranularityEnabled(true);
        xAxisLine.setEntryFormatter(new IAxisEntryFormatter() {


            @Override
            public String getFormattedValue(Entry entry, AxisBase axis) {
                // The entry's index in the first candle set is used to index minuteHelper's data,
                // so that list must line up with the candle entries.
                LineScatterCandleRadarDataSet candleDataSet = (LineScatterCandleRadarDataSet) mData.getCandleData().getDataSetByIndex(0);
                // Minute line types show getMinutesKlineTime, others getKlineTime; an entry index
                // outside minuteHelper's list makes get throw.
                return ChartUtil.isMinuteLineType(adapter.getCurrentLineType()) ? String.valueOf(minuteHelper.getDatas().get(candleDataSet.getEntryIndex(entry)).getMinutesKlineTime()) :
                        String.valueOf(minuteHelper.getDatas().get(candleDataSet.getEntryIndex(entry)).getKlineTime());
            }
        });


        //左边y
        axisLeftLine = (KlineChartYAxis) getAxisLeft();
        // Only the right axis shows prices, drawn inside the chart with the formatter built with
        // 2.
        axisLeftLine.setEnabled(false);
        //右边y
        axisRightLine = (KlineChartYAxis) getAxisRight();
        axisRightLine.setDrawLabels(true);
        axisRightLine.setLabelCount(2);
        axisRightLine.setDrawGridLines(false);
        axisRightLine.setDrawAxisLine(false);
        axisRightLine.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        axisRightLine.setValueFormatter(new DefaultYAxisValueFormatter(2));
        // The y range is recomputed from the visible entries as the user scrolls, which suits
        // setScaleYEnabled(false).
        setAutoScaleMinMaxEnabled(true);


    }


    @Override
    protected void drawMarkers(Canvas canvas) {
        // if there is no marker view or drawing marker is disabled
        if (!isDrawMarkersEnabled() || !valuesToHighlight())
            return;

        for (int i = 0; i < mIndicesToHighlight.length; i++) {
            Highlight highlight = mIndicesToHighlight[i];
            // The candle set is chosen by the highlight's dataset index, and the entry's index in
            // it drives the animation check below.
            LineScatterCandleRadarDataSet candleDataSet = (LineScatterCandleRadarDataSet) mData.getCandleData().getDataSetByIndex(highlight.getDataSetIndex());
            Entry plainEntry = mData.getEntryForHighlight(mIndicesToHighlight[i]);
            int entryIndex = candleDataSet.getEntryIndex(plainEntry);

            // Entries past the animated portion are skipped: with 100 entries at phaseX 0.5,
            // indexes above 50 get no marker.
            if (plainEntry == null || entryIndex > candleDataSet.getEntryCount() * mAnimator.getPhaseX())
                continue;

            getMarkerPosition(highlight);

            List<BarLineScatterCandleBubbleData> allData = mData.getAllData();
            if (mMyMAMarkerView == null) {
                continue;
            }
            // The first sub-data must hold at least three datasets, read by position as MA5, MA10
            // and MA15; otherwise this highlight is skipped.
            ChartData chartData = allData.get(0);
            if (chartData.getDataSetByIndex(0) == null || chartData.getDataSetByIndex(1) == null || chartData.getDataSetByIndex(2) == null) {
                continue;
            }
            // Each line is searched at the highlight's x; a line with no entry there leaves its
            // setter uncalled for this highlight.
            Entry ma5Data = chartData.getDataSetByIndex(0).getEntryForXValue(highlight.getX(), highlight.getCloseY());
            Entry ma10Data = chartData.getDataSetByIndex(1).getEntryForXValue(highlight.getX(), highlight.getCloseY());
            Entry ma15Data = chartData.getDataSetByIndex(2).getEntryForXValue(highlight.getX(), highlight.getCloseY());
            if (ma5Data != null) {
                mMyMAMarkerView.setMa5Data(ma5Data.getY());
            }
            if (ma10Data != null) {
                mMyMAMarkerView.setMa10Data(ma10Data.getY());
            }
            if (ma15Data != null) {
                mMyMAMarkerView.setMa15Data(ma15Data.getY());
            }
            mMyMAMarkerView.refreshContent(plainEntry, mIndicesToHighlight[i]);

            // Measuring with UNSPECIFIED lets the marker take its content size, and laying it out
            // at the origin makes it ready to draw.
            mMyMAMarkerView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            mMyMAMarkerView.layout(0, 0, mMyMAMarkerView.getMeasuredWidth(), mMyMAMarkerView.getMeasuredHeight());
            // The marker is drawn at a fixed spot, 28dp right of the content area's top-left
            // corner, not at the highlighted point, so every highlight draws there.
            mMyMAMarkerView.draw(canvas, mViewPortHandler.contentLeft() + Utils.convertDpToPixel(28), mViewPortHandler.contentTop());
        }


    }
}
