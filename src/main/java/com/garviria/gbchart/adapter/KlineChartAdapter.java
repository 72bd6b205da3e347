/*
 * Builds the candlestick chart payload: candles for every quote, plus a right-axis line series
 * unless SG drawing is on for a period that isDWkChart accepts. The range setters record the start
 * and end indices and keep the previous end in lastEndIndex, but the built data always spans index
 * 0 to the list size. The colouring mode and SG flag are passed to the candle builder.
 */
package com.garviria.gbchart.adapter;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.LineData;
import com.garviria.gbchart.util.ChartUtil;

public class KlineChartAdapter extends BaseChartAdapter {
    private boolean isDrawSG;
    private boolean is4Color;

    private int startIndex;
    /**
     * -1 marks that no range has been set yet; lastEndIndex starts the same way.
     */
    private int endIndex = -1;

    private int lastEndIndex = -1;

    public void setRange(int startIndex, int endIndex) {
        this.startIndex = startIndex;
        // The old end is saved before it is overwritten, so lastEndIndex holds the end from the
        // previous setRange or ranged build.
        lastEndIndex = this.endIndex;
        this.endIndex = endIndex;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public int getEndIndex() {
        return endIndex;
    }
    @Override
    public CombinedData buildChartData(int startIndex, int endIndex) {
        this.startIndex = startIndex;
        lastEndIndex = this.endIndex;
        this.endIndex = endIndex;
        return buildChartData();
    }

    @Override
    public CombinedData buildChartData() {
        if (quoteDatas == null || quoteDatas.isEmpty()) {
            return new CombinedData();
        }

        int dataCount = quoteDatas.size();
        // 1.K线
        CandleData candleData = ChartUtil.newCandleData(dataParse, 0,
                dataCount, is4Color, isDrawSG);
        candleData.setHighlightEnabled(true);
        CombinedData combinedData = new CombinedData();

        combinedData.setData(candleData);
        // 2.均线：仅在不画 SG 或非日周K线时添加
        if (!isDrawSG || !ChartUtil.isDWkChart(getCurrentLineType())) {
            LineData lineData = ChartUtil.newLineData(dataParse,
                    YAxis.AxisDependency.RIGHT, 0, dataCount);
            // Only the candle series responds to highlighting.
            lineData.setHighlightEnabled(false);
            combinedData.setData(lineData);
        }

        return combinedData;
    }

    public void setIs4Color(boolean is4Color) {
        this.is4Color = is4Color;
    }

    public void setIsDrawSG(boolean isDrawSG) {
        this.isDrawSG = isDrawSG;
    }

    @Override
    protected boolean needNotifyChanged() {
        return true;
    }
}
