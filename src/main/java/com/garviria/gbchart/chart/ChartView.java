package com.garviria.gbchart.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.util.ArrayMap;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.utils.MPPointF;
import com.garviria.gbchart.adapter.BaseChartAdapter;
import com.garviria.gbchart.adapter.ChartAdapter;
import com.garviria.gbchart.adapter.KlineVolumeChartAdapter;
import com.garviria.gbchart.index.Index;
import com.garviria.gbchart.model.DataParse;

import java.util.ArrayList;

/**
 *
 * Abstract base class for ChartView. All the type of ChartView should inherit
 * from this class.
 */
public abstract class ChartView<T extends BaseChartAdapter> extends CombinedChart {
    /**
     * Must be set through setChartAdapter before the view draws; onDraw reads it without a null
     * check.
     */
    protected T adapter;

    private ChartViewDataObserver observer = new ChartViewDataObserver();

    protected DataParse minuteHelper;
    protected float currentVisitNum = 55f;

    public ChartView(Context context) {
        this(context, null);
    }

    public ChartView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initChartView();
    }

    protected abstract void initChartView();

    /**
     * Gets the ChartAdapter that the ChartView is using.
     *
     * @return the current adapter
     */
    public T getAdapter() {
        return adapter;
    }

    /**
     * Unregisters the old adapter first so it stops rebuilding this view. Then notifies at once so
     * the new adapter renders without waiting for a data change.
     */
    public void setChartAdapter(T adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterAdapterDataObserver(observer);
        }
        this.adapter = adapter;
        this.adapter.registerAdapterDataObserver(observer);
        this.adapter.notifyDataSetChanged();
    }

    public void unregisterAdapterDataObserver(T adapter) {
        if (adapter != null) {
            adapter.unregisterAdapterDataObserver(observer);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //如果注明只适用日周的一些特殊指标，那么选择其他周期的时候，这里只会显示提示内容。不会将这些指标在图表上画出。

        ArrayMap<String,ArrayList<String>> applyMap = adapter.getApplyMap();
        //第一个判断条件：存在适用周期配置。
        //第二个判断条件：只有显示副图（KlineVolumeChartAdapter）的时候才需要判断
        //第三个判断条件：对于VOL指数，不用受以下条件的约束。
        //第四个判断条件：判断当前周期是否为该指标适用的周期，适用就跳过，否则执行以下绘制操作。
        if (applyMap != null && adapter instanceof KlineVolumeChartAdapter && !adapter.getCurrentIndex().equals(Index.INDEX_VOLUME)
        && !applyMap.get(adapter.getCurrentIndex()).contains(adapter.getCurrentLineType().value)){
            MPPointF center = getCenter();
            // Both day and week labels give the combined hint, only day gives the day hint, and
            // anything else falls through to the week hint.
            if (applyMap.get(adapter.getCurrentIndex()).contains("日K") && applyMap.get(adapter.getCurrentIndex()).contains("周K")){
                canvas.drawText("该幅图仅适用于日K和周K\n请切换到相应周期",center.x,center.y,mInfoPaint);
            }else if (applyMap.get(adapter.getCurrentIndex()).contains("日K")){
                canvas.drawText("该幅图仅适用于日K\n请切换到相应周期",center.x,center.y,mInfoPaint);
            }else {
                canvas.drawText("该幅图仅适用于周K\n请切换到相应周期",center.x,center.y,mInfoPaint);
            }
            // Returning here skips super.onDraw, so for an inapplicable period only the hint is
            // drawn and none of the chart.
            return;
        }
        //绘图
        super.onDraw(canvas);
    }

    @Override
    protected void init() {
        // Draw order must be set before super.init() builds the renderers. init() runs during
        // CombinedChart construction, before this class's fields are assigned, so overrides of
        // initDrawOrder must not read instance fields.
        setDrawOrder(initDrawOrder());
        super.init();
    }

    /**
     * 设置要表现的数据的绘制的层次顺序。
     * 
     */
    protected DrawOrder[] initDrawOrder() {
        // Null leaves the CombinedChart default draw order unchanged.
        return null;
    }

    private class ChartViewDataObserver extends ChartAdapter.AdapterDataObserver {
        ChartViewDataObserver() {
        }

        public void onChanged() {
            if (adapter != null) {
                // Chart data is built on the notifying thread and only applying it is posted to
                // the UI thread. With no DataParse, the built data is discarded and nothing
                // re-renders.
                final CombinedData combinedData = adapter.buildChartData();
                if (adapter.getDataParse() != null) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // getDataParse is read again when the runnable runs, so it can be
                            // newer than the parse used to build combinedData.
                            rendererUI(combinedData, adapter.getDataParse());
                        }
                    });
                }
            }
        }
    }

    /**
     * update the chartView UI.
     * 
     * @param combinedData
     *            the all chart datas for the current combinedChart
     * @param dataParse
     *            Dataparse for current ChartView,you can define global
     *            datas,and this can use for the Adapter
     */
    protected void rendererUI(CombinedData combinedData, DataParse dataParse) {
        if (combinedData != null) {
            // Axes are updated before setData so the new data is laid out against them. Null data
            // skips the axis update but is still handed to setData.
            updateAxis(combinedData, dataParse);
        }
        setData(combinedData);
        // postInvalidate may be called from any thread.
        postInvalidate();
    }

    /**
     * update the axis of the chartView.
     * 
     * @param combinedData
     *            the all chart datas for the current combinedChart
     * @param dataParse
     *            Dataparse for current ChartView,you can define global
     *            datas,and this can use for the Adapter
     */
    protected abstract void updateAxis(CombinedData combinedData,
                                       DataParse dataParse);

    public float getCurrentVisitNum() {
        return currentVisitNum;
    }

    public void setCurrentVisitNum(float num) {
        currentVisitNum = num;
    }

}
