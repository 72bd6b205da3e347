/*
 * Configures the volume chart under the intraday chart and keeps it on the price chart's x range.
 * The x axis draws no labels and the left axis is off. Volume sits on the right axis, starts at
 * zero, has one forced label and is formatted by VolFormatter. updateAxis sets only the x range;
 * the y maximum is not set here, so the charting library computes it from the data.
 */
package com.garviria.gbchart.chart;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CombinedData;
import com.garviria.gbchart.adapter.AvgVolumeChartAdapter;
import com.garviria.gbchart.config.ThemeConfig;
import com.garviria.gbchart.model.AvgDataParse;
import com.garviria.gbchart.model.DataParse;
import com.garviria.gbchart.util.VolFormatter;

/** The intraday volume chart under the price chart, on the same x range, volume in 手 on the right. */
public class AvgVolumeChartView extends ChartView<AvgVolumeChartAdapter> {

    public AvgVolumeChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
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
        getXAxis().setDrawLabels(false);
        getAxisLeft().setEnabled(false);
        YAxis right = getAxisRight();
        right.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        right.setLabelCount(1, true);
        right.setTextColor(ThemeConfig.themeConfig.common.gridtext_color);
        right.setValueFormatter(new VolFormatter());
        // Fixed at zero so bars rise from the baseline rather than from the smallest volume.
        right.setAxisMinimum(0);
    }

    @Override
    protected void updateAxis(CombinedData data, DataParse dataParse) {
        AvgDataParse avgDataParse = (AvgDataParse) dataParse;
        getXAxis().setAxisMinimum(0);
        // The same rule as the price chart, and the two must match for each bar to sit under its
        // minute, e.g. 0..240 for one day.
        getXAxis().setAxisMaximum(Math.max(avgDataParse.getMaxCount(), avgDataParse.getDatas().size()) - 1);
    }
}
