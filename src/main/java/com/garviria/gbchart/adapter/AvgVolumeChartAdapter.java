/*
 * Keeps the average adapter's data handling but replaces the line series with a highlightable bar
 * series built over every quote. The parent's value formatter and decimal digits are not applied
 * to these bars.
 */
package com.garviria.gbchart.adapter;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.CombinedData;
import com.garviria.gbchart.util.ChartUtil;

public class AvgVolumeChartAdapter extends AvgChartAdapter {
    @Override
    public CombinedData buildChartData() {
        if (quoteDatas == null || quoteDatas.isEmpty()) {
            return new CombinedData();
        }
        int dataCount = quoteDatas.size();

        BarData barData = ChartUtil.newBarData(dataParse, 0,
                dataCount);
        barData.setHighlightEnabled(true);
        CombinedData combinedData = new CombinedData();
        combinedData.setData(barData);
        return combinedData;
    }

    @Override
    public CombinedData buildChartData(int startIndex, int endIndex) {
        // The range arguments are ignored here as well.
        return buildChartData();
    }
}
