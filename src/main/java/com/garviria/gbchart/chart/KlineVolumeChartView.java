/*
 * Drives an indicator pane under a K-line chart that receives CombinedData. init swaps in custom X
 * and Y axes and rebuilds their transformers and renderers. updateAxis runs on each data refresh:
 * it picks a setup method from the adapter's current index, fixes the X range and decides where to
 * scroll. The axis fields and lastDataSize/lastLineType persist between calls, so the scroll
 * position carries across refreshes and is reset when the period changes. Only the BIAS branch
 * turns markers on, and drawMarkers then draws an MAMarkerView fed with the value under the
 * highlight.
 */
package com.garviria.gbchart.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineScatterCandleRadarDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.BarLineChartTouchListener;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.garviria.gbchart.R;
import com.garviria.gbchart.adapter.KlineVolumeChartAdapter;
import com.garviria.gbchart.config.ThemeConfig;
import com.garviria.gbchart.formatter.DefaultYAxisValueFormatter;
import com.garviria.gbchart.index.Index;
import com.garviria.gbchart.index.IndexFactory;
import com.garviria.gbchart.index.line.BIAS;
import com.garviria.gbchart.index.line.MovieDown;
import com.garviria.gbchart.model.DataParse;
import com.garviria.gbchart.model.LineType;
import com.garviria.gbchart.util.VolFormatter;

import java.util.List;

public class KlineVolumeChartView<T extends KlineVolumeChartAdapter> extends ChartView<T> {

    /**
     * Cached cast of the chart's X axis. It is assigned only in initKlineVolumeChart, so that
     * method must have run before updateAxis reaches its X axis calls.
     */
    private GbXAxis xAxisBar;
    private KlineChartYAxis axisLeftBar;
    /**
     * Right Y axis shared by every init*Chart method. It is also assigned only in
     * initKlineVolumeChart, which the other setup methods rely on having run.
     */
    private KlineChartYAxis axisRightBar;
    private MAMarkerView mMyMAMarkerView;
    /**
     * Data count from the previous updateAxis. It is reset to 0 on a period change, so the next
     * scroll uses the full size.
     */
    private int lastDataSize = 0;
    /**
     * Period of the previous update. When the adapter reports a different one, updateAxis resets
     * the zoom and the scroll.
     */
    private LineType lastLineType = LineType.k1d;

    public KlineVolumeChartView(Context context) {
        super(context);
    }

    public KlineVolumeChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KlineVolumeChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Left empty: axis setup happens per index inside updateAxis instead.
     */
    @Override
    protected void initChartView() {

    }

    /**
     * Builds a fresh marker from the marker layout on every call, so each BIAS refresh replaces
     * the previous marker.
     */
    protected void setMarkerView(DataParse dataParse) {
        setMarker(new MAMarkerView(getContext(), R.layout.marker), dataParse);
    }

    /**
     * Stores the marker that drawMarkers draws, and keeps dataParse in the inherited minuteHelper
     * field.
     */
    public void setMarker(MAMarkerView marker, DataParse dataParse) {
        this.mMyMAMarkerView = marker;
        this.minuteHelper = dataParse;
    }

    @Override
    protected void updateAxis(CombinedData data, DataParse dataParse) {
        //周期改变，保持适配尺寸队列长度
        int size = dataParse.getDatas().size();
        // When the data's period differs from the adapter's current one, the count becomes 300.
        // The X range and scroll then use that fixed length instead of the real size.
        if (!dataParse.getLineType().equals(adapter.getCurrentLineType())) {
            size = 300;
        }

        // At most one branch runs. An index that matches none of them leaves the previous axis
        // setup and marker flag in place.
        if (adapter.getCurrentIndex().equals(Index.INDEX_VOLUME)) {
            initKlineVolumeChart();
            setDrawMarkers(false);
        } else if (adapter.getCurrentIndex().equals(Index.INDEX_BIAS)) {
            initWindChart();
            setDrawMarkers(true);
            setMarkerView(dataParse);

        } else if (adapter.getCurrentIndex().equals(Index.INDEX_MOVIE_DONE)) {
            initMovieDownChart();
            setDrawMarkers(false);

        } else if (adapter.getCurrentIndex().equals(Index.INDEX_MAIN_POWER)) {
            initPowerChart();
            setDrawMarkers(false);

        } else if (adapter.getCurrentIndex().equals(Index.INDEX_TREND_RADAR)) {
            initTrendRadarChart();
            setDrawMarkers(false);
        } else if(adapter.getCurrentIndex().equals(Index.INDEX_MASTER_ATTACK)){
            initMainAttackChart();
            setDrawMarkers(false);
        }

        // X runs from 0 to at least 80. With 50 entries the axis spans 0..80, leaving room after
        // the last bar; with 300 entries it spans 0..300.
        xAxisBar.setAxisMinimum(0);
        xAxisBar.setAxisMaximum(Math.max(80, size));

        // Zoom-in limit: at least 23 X units always stay visible.
        setVisibleXRangeMinimum(23f);

        // On a period switch, any fling is stopped, the minimum scale is cleared and the viewport
        // is reset to an identity matrix. This keeps the old zoom and pan from carrying over.
        // Zeroing lastDataSize makes the scroll below use the whole size.
        if (lastLineType != adapter.getCurrentLineType()) {
            lastDataSize = 0;
            if (mChartTouchListener instanceof BarLineChartTouchListener) {
                ((BarLineChartTouchListener) mChartTouchListener).stopDeceleration();
            }
            setScaleMinima(1f, 1f);
            getViewPortHandler().refresh(new Matrix(), this, false);
        }

        // Set after the reset, so the new period starts with the inherited visible count as its
        // widest range.
        setVisibleXRangeMaximum(getCurrentVisitNum());

        // A larger count scrolls to x = size - lastDataSize. The first load after a reset with 120
        // entries moves to 120; going from 120 to 125 moves to 5. Otherwise the current left edge
        // is kept.
        if (size > lastDataSize) {
            moveViewToX(size - lastDataSize);
        } else {
            moveViewToX(getLowestVisibleX());
        }
        // With fewer entries than the inherited visible count, this overrides the move above and
        // keeps the current left edge.
        if (size < currentVisitNum) {
            moveViewToX(getLowestVisibleX());
        }

        // Recorded only after scrolling, because the next call compares against these values.
        lastDataSize = size;
        lastLineType = adapter.getCurrentLineType();
        xAxisBar.setXLabels(dataParse.getxLabels());
    }

    @Override
    protected void init() {
        // super.init() builds the default axes first; they are replaced here. The transformers are
        // rebuilt from the new axes before the renderers, which take those transformers, so this
        // order matters.
        super.init();
        mXAxis = new GbXAxis();
        mAxisLeft = new KlineChartYAxis(YAxis.AxisDependency.LEFT);
        mAxisRight = new KlineChartYAxis(YAxis.AxisDependency.RIGHT);
        mLeftAxisTransformer = new Transformer(mViewPortHandler, mAxisLeft, mXAxis);
        mRightAxisTransformer = new Transformer(mViewPortHandler, mAxisRight, mXAxis);

        mAxisRendererLeft = new KlineChartYAxisRenderer(mViewPortHandler, (KlineChartYAxis) mAxisLeft, mLeftAxisTransformer);
        // The X renderer uses the left transformer, so X positions follow the left axis mapping.
        mXAxisRenderer = new GbXAxisRenderer(mViewPortHandler, (GbXAxis) mXAxis, mLeftAxisTransformer, this);
        mAxisRendererRight = new KlineChartYAxisRenderer(mViewPortHandler, (KlineChartYAxis) mAxisRight, mRightAxisTransformer);
    }

    /**
     * Volume setup. It is the only place the three axis fields are assigned. It also resets the
     * right-axis settings that other modes change (labels, label count, formatter, limit lines),
     * so switching back restores them.
     */
    public void initKlineVolumeChart() {
        this.setBackgroundColor(ThemeConfig.themeConfig.common.background);
        this.setDrawBorders(true); // 是否在折线图上添加边框
        this.setBorderWidth(1);
        this.setBorderColor(ThemeConfig.themeConfig.common.gridline_color);

        this.getDescription().setEnabled(false);

        this.setDragEnabled(true);
        this.setScaleYEnabled(false);
        this.setHighlightPerDragEnabled(true);

        Legend legend = this.getLegend();
        legend.setEnabled(false);
        this.setTranslatePoint(0.5f);

        //触摸时不能有惯性滑动
        this.setDragDecelerationFrictionCoef(0f);

        xAxisBar = (GbXAxis) this.getXAxis();
        xAxisBar.setDrawGridLines(true);
        xAxisBar.setDrawLabels(false);
        xAxisBar.setDrawAxisLine(false);//是否绘制坐标线，即含有坐标的那条粗线
        xAxisBar.setTextColor(ThemeConfig.themeConfig.common.gridtext_color);
        xAxisBar.setPosition(XAxis.XAxisPosition.BOTTOM);//x轴下面显示
        xAxisBar.setGridColor(ThemeConfig.themeConfig.common.gridline_color);

        axisLeftBar = (KlineChartYAxis) this.getAxisLeft();
        // Only the right axis shows values, and it draws them inside the chart area.
        axisLeftBar.setEnabled(false);

        axisRightBar = (KlineChartYAxis) this.getAxisRight();
        axisRightBar.setDrawLabels(true);//标签
        axisRightBar.setDrawGridLines(false);
        axisRightBar.setDrawAxisLine(false);
        // Forces exactly one label.
        axisRightBar.setLabelCount(1, true);
        axisRightBar.setTextColor(ThemeConfig.themeConfig.common.gridtext_color);
        axisRightBar.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);

        // The floor is fixed at 0 while the top goes back to automatic, so autoscaling fits the
        // top to the visible volumes.
        axisRightBar.setAxisMinimum(0f);
        axisRightBar.resetAxisMaximum();
        axisRightBar.removeAllLimitLines();
        axisRightBar.setShowMaxAndUnit("手");//设置显示最大的一个Y轴标签
        axisRightBar.setValueFormatter(new VolFormatter());

        setAutoScaleMinMaxEnabled(true);
    }

    /**
     * Keeps a 0 floor with an automatic top, but hides the labels and drops any limit lines left
     * by other modes.
     */
    public void initMainAttackChart() {
        axisRightBar.setAxisMinimum(0f);
        axisRightBar.resetAxisMaximum();
        axisRightBar.setDrawLabels(false);
        axisRightBar.removeAllLimitLines();

        setAutoScaleMinMaxEnabled(true);
    }

    /**
     * Fixed range of -15..15 with dashed lines at ±5 (green) and ±10 (yellow) drawn behind the
     * data. Forcing two labels puts them at the two bounds.
     */
    public void initWindChart() {
        BIAS bias = (BIAS) IndexFactory.getIndexLine(adapter.getCategoryId(), adapter.getCurrentIndex());
        axisRightBar.setLabelCount(2, true);
        axisRightBar.setValueFormatter(new DefaultYAxisValueFormatter(2));
        axisRightBar.setShowMaxAndUnit(null);

        axisRightBar.setAxisMinimum(-15f);
        axisRightBar.setAxisMaximum(15f);
        axisRightBar.setSpaceTop(10);
        axisRightBar.setSpaceBottom(10);
        axisRightBar.removeAllLimitLines();
        LimitLine limitLine5 = new LimitLine(5);
        limitLine5.setLineWidth(1f);
        limitLine5.setLineColor(ContextCompat.getColor(getContext(), R.color.green));
        limitLine5.enableDashedLine(10f, 10f, 0);

        LimitLine limitLineMinus5 = new LimitLine(-5);
        limitLineMinus5.setLineWidth(1f);
        limitLineMinus5.setLineColor(ContextCompat.getColor(getContext(), R.color.green));
        limitLineMinus5.enableDashedLine(10f, 10f, 0);

        LimitLine limitLineSell = new LimitLine(10);
        limitLineSell.setLineWidth(1f);
        limitLineSell.setLineColor(ContextCompat.getColor(getContext(), R.color.minute_yellow));
        limitLineSell.enableDashedLine(10f, 10f, 0);

        LimitLine limitLineBuy = new LimitLine(-10);
        limitLineBuy.setLineWidth(1f);
        limitLineBuy.setLineColor(ContextCompat.getColor(getContext(), R.color.minute_yellow));
        limitLineBuy.enableDashedLine(10f, 10f, 0);
        axisRightBar.addLimitLine(limitLine5);
        axisRightBar.addLimitLine(limitLineMinus5);
        axisRightBar.addLimitLine(limitLineSell);
        axisRightBar.addLimitLine(limitLineBuy);
        axisRightBar.setDrawLimitLinesBehindData(true);

        setAutoScaleMinMaxEnabled(true);
    }

    /**
     * Fixed range of 0..105, which keeps the 100 line below the top edge, with dashed lines at 0,
     * 20, 80 and 100. The label count of 2 is not forced here.
     */
    public void initPowerChart() {
        axisRightBar.setLabelCount(2);
        axisRightBar.setValueFormatter(new DefaultYAxisValueFormatter(2));
        axisRightBar.setShowMaxAndUnit(null);

        axisRightBar.setAxisMinimum(0);
        axisRightBar.setAxisMaximum(105f);
        axisRightBar.setSpaceTop(10);
        axisRightBar.setSpaceBottom(10);

        axisRightBar.removeAllLimitLines();
        LimitLine limitLine0 = new LimitLine(0);
        limitLine0.setLineWidth(1f);
        limitLine0.setLineColor(Color.YELLOW);
        limitLine0.enableDashedLine(10f, 10f, 0);

        LimitLine limitLine20 = new LimitLine(20);
        limitLine20.setLineWidth(1f);
        limitLine20.setLineColor(Color.YELLOW);
        limitLine20.enableDashedLine(10f, 10f, 0);

        LimitLine limitLine80 = new LimitLine(80);
        limitLine80.setLineWidth(1f);
        limitLine80.setLineColor(Color.CYAN);
        limitLine80.enableDashedLine(10f, 10f, 0);

        LimitLine limitLine100 = new LimitLine(100);
        limitLine100.setLineWidth(1f);
        limitLine100.setLineColor(Color.YELLOW);
        limitLine100.enableDashedLine(10f, 10f, 0);

        axisRightBar.addLimitLine(limitLine0);
        axisRightBar.addLimitLine(limitLine20);
        axisRightBar.addLimitLine(limitLine80);
        axisRightBar.addLimitLine(limitLine100);
        axisRightBar.setDrawLimitLinesBehindData(true);

        setAutoScaleMinMaxEnabled(true);
    }

    /**
     * Same 0..105 range, with lines at 10, 81, 91 and 100. Autoscale is off, so the Y range does
     * not follow the visible data.
     */
    public void initMovieDownChart() {
        MovieDown movieDown = (MovieDown) IndexFactory.getIndexLine(adapter.getCategoryId(), adapter.getCurrentIndex());
        axisRightBar.setLabelCount(2);
        axisRightBar.setValueFormatter(new DefaultYAxisValueFormatter(2));
        axisRightBar.setShowMaxAndUnit(null);

        axisRightBar.setAxisMaximum(105f);
        axisRightBar.setAxisMinimum(0);

        axisRightBar.removeAllLimitLines();
        LimitLine limitLine10 = new LimitLine(10);
        limitLine10.setLineWidth(1f);
        limitLine10.setLineColor(Color.MAGENTA);
        limitLine10.enableDashedLine(10f, 10f, 0);

        LimitLine limitLine81 = new LimitLine(81);
        limitLine81.setLineWidth(1f);
        limitLine81.setLineColor(Color.MAGENTA);
        limitLine81.enableDashedLine(10f, 10f, 0);

        LimitLine limitLine91 = new LimitLine(91);
        limitLine91.setLineWidth(1f);
        limitLine91.setLineColor(Color.CYAN);
        limitLine91.enableDashedLine(10f, 10f, 0);

        LimitLine limitLine100 = new LimitLine(100);
        limitLine100.setLineWidth(1f);
        limitLine100.setLineColor(Color.YELLOW);
        limitLine100.enableDashedLine(10f, 10f, 0);

        axisRightBar.addLimitLine(limitLine10);
        axisRightBar.addLimitLine(limitLine81);
        axisRightBar.addLimitLine(limitLine91);
        axisRightBar.addLimitLine(limitLine100);
        axisRightBar.setDrawLimitLinesBehindData(true);

        setAutoScaleMinMaxEnabled(false);
    }

    /**
     * Range of 0..10 with no labels and no limit lines. Autoscale is off, so the range stays
     * fixed.
     */
    public void initTrendRadarChart() {
        axisRightBar.setAxisMaximum(10f);
        axisRightBar.setAxisMinimum(0f);
        axisRightBar.setDrawLabels(false);
        axisRightBar.removeAllLimitLines();
        setAutoScaleMinMaxEnabled(false);
    }

    /**
     * Draws one marker per highlight, only when markers are enabled and something is highlighted.
     * Only the BIAS branch of updateAxis enables them.
     */
    @Override
    protected void drawMarkers(Canvas canvas) {
        // if there is no marker view or drawing marker is disabled
        if (!isDrawMarkersEnabled() || !valuesToHighlight())
            return;

        for (int i = 0; i < mIndicesToHighlight.length; i++) {

            Highlight highlight = mIndicesToHighlight[i];

            // The cast requires the highlighted set to be a line, scatter, candle or radar data
            // set.
            LineScatterCandleRadarDataSet set = (LineScatterCandleRadarDataSet) mData.getDataSetByIndex(highlight.getDataSetIndex());

            Entry e = mData.getEntryForHighlight(mIndicesToHighlight[i]);

            // Entries past the animated part are skipped. With 200 entries at phaseX 0.5, index
            // 150 exceeds 100 and is skipped.
            int entryIndex = set.getEntryIndex(e);

            // make sure entry not null
            if (e == null
                    || entryIndex > set.getEntryCount()
                    * mAnimator.getPhaseX())
                continue;

            getMarkerPosition(highlight);

            List<?> data = mData.getAllData();

            if (mMyMAMarkerView != null) {
                // Reads the first set of the first sub-data at the highlight's X, taking the entry
                // closest to the highlight's close Y, as the BIAS value. If no entry is found, the
                // previous value stays.
                Entry entry = ((ChartData) data.get(0)).getDataSetByIndex(0).getEntryForXValue(highlight.getX(), highlight.getCloseY());
                if (entry != null) {
                    mMyMAMarkerView.setBiasData(entry.getY());
                }
                // The type is forced to the BIAS layout each time, so refreshContent shows the
                // BIAS text and never the MA values.
                mMyMAMarkerView.setType(MAMarkerView.WINDINDEXTYPE);
                mMyMAMarkerView.refreshContent(e, mIndicesToHighlight[i]);
                // An unspecified measure lets the marker take its own content size.
                mMyMAMarkerView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                // Layout must follow measure so the marker has its measured size when drawn.
                mMyMAMarkerView.layout(0, 0, mMyMAMarkerView.getMeasuredWidth(), mMyMAMarkerView.getMeasuredHeight());
                // Drawn at a fixed spot, 28 dp right of the content's left edge and at its top,
                // not at the touched point.
                mMyMAMarkerView.draw(canvas, mViewPortHandler.contentLeft() + Utils.convertDpToPixel(28), mViewPortHandler.contentTop());
            }
        }
    }
}
