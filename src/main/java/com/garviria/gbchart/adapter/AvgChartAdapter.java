/*
 * Turns the parsed quote data into a chart payload holding one highlightable line series plotted
 * against the left axis. Its values are formatted by a decimal formatter that starts at two digits
 * and follows later calls to setDecimalDigits. Both build entry points produce the same full-range
 * result.
 */
package com.garviria.gbchart.adapter;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.formatter.DefaultValueFormatter;
import com.garviria.gbchart.util.ChartUtil;

public class AvgChartAdapter extends BaseChartAdapter {
    protected DefaultValueFormatter avgValueFormatter;

    public AvgChartAdapter() {
        this.avgValueFormatter = new DefaultValueFormatter(2);
    }

    @Override
    public CombinedData buildChartData(int startIndex, int endIndex) {
        // The requested range is ignored, so the whole quote list is built from index 0 to its
        // size.
        return buildChartData();
    }

    @Override
    public CombinedData buildChartData() {
        // With no quotes, an empty CombinedData is returned so the chart view still receives a
        // non-null payload.
        if (quoteDatas == null || quoteDatas.isEmpty()) {
            return new CombinedData();
        }
        int dataCount = quoteDatas.size();

        LineData lineData = ChartUtil.newLineData(dataParse,
                YAxis.AxisDependency.LEFT, 0, dataCount);

        lineData.setHighlightEnabled(true);
        lineData.setValueFormatter(avgValueFormatter);
        CombinedData combinedData = new CombinedData();
        combinedData.setData(lineData);

        return combinedData;
    }

    public void setDecimalDigits(int decimalDigits) {
        super.setDecimalDigits(decimalDigits);
        // Reads the value back through the getter so the formatter matches what the base class now
        // holds; for example, 4 makes values show four decimals.
        avgValueFormatter.setup(getDecimalDigits());
    }
}
