/*
 * Sets up the intraday price chart and fits its axes to each AvgDataParse. init swaps in a GbXAxis
 * and its renderer, and initChartView fixes the look, with scaling and dragging off but
 * highlighting on drag kept. updateAxis casts the DataParse it is given to AvgDataParse, so only
 * that type or a subclass such as AvgFiveDataParse may reach it. It then sizes the x axis, hands
 * over the labels keyed by bar index, and takes the price range from the parse.
 */
package com.garviria.gbchart.chart;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CombinedData;
import com.garviria.gbchart.adapter.AvgChartAdapter;
import com.garviria.gbchart.config.ThemeConfig;
import com.garviria.gbchart.formatter.DefaultYAxisValueFormatter;
import com.garviria.gbchart.model.AvgDataParse;
import com.garviria.gbchart.model.DataParse;

/**
 * The intraday price chart: price and average lines over a whole trading day (or five), the price
 * axis centred on the previous close.
 */
public class AvgChartView extends ChartView<AvgChartAdapter> {

    public AvgChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init() {
        super.init();
        // The axis is replaced after super.init so that the renderer built on the next line draws
        // this GbXAxis; the GbXAxis cast in updateAxis depends on it.
        mXAxis = new GbXAxis();
        mXAxisRenderer = new GbXAxisRenderer(mViewPortHandler, (GbXAxis) mXAxis, mLeftAxisTransformer, this);
    }

    @Override
    protected void initChartView() {
        setBackgroundColor(ThemeConfig.themeConfig.common.background);
        setScaleEnabled(false);
        setDragEnabled(false);
        setHighlightPerDragEnabled(true);
        setDrawBorders(true);
        setBorderWidth(1);
        setBorderColor(ThemeConfig.themeConfig.common.gridline_color);
        getDescription().setEnabled(false);
        getLegend().setEnabled(false);
        getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        getXAxis().setTextColor(ThemeConfig.themeConfig.common.gridtext_color);
        getAxisRight().setEnabled(false);
        YAxis left = getAxisLeft();
        left.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        // Three forced labels: when the range comes from fixVolmaxAndPermaxmin it is symmetric
        // about the base value, so the labels fall on the minimum, the base value and the maximum.
        left.setLabelCount(3, true);
        left.setTextColor(ThemeConfig.themeConfig.common.gridtext_color);
        left.setValueFormatter(new DefaultYAxisValueFormatter(2));
    }

    @Override
    protected void updateAxis(CombinedData data, DataParse dataParse) {
        AvgDataParse avgDataParse = (AvgDataParse) dataParse;
        getXAxis().setAxisMinimum(0);
        // The last index is the larger of the day length and the bar count, minus one: at 10:00
        // with 31 bars the axis still runs 0..240, so the line covers only its share of the day; a
        // five-day parse gives 1204.
        getXAxis().setAxisMaximum(Math.max(avgDataParse.getMaxCount(), avgDataParse.getDatas().size()) - 1);
        ((GbXAxis) getXAxis()).setXLabels(avgDataParse.getxLabels());
        // permin and permax are read as they stand, so fixVolmaxAndPermaxmin must run first or the
        // axis keeps the old or zero range.
        getAxisLeft().setAxisMinimum(avgDataParse.getPermin());
        getAxisLeft().setAxisMaximum(avgDataParse.getPermax());
    }
}
