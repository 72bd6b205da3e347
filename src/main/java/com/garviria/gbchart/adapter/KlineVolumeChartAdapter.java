/*
 * Builds the sub-chart under the candlesticks and picks its content from the selected indicator
 * name. For volume, it draws bars straight from the parsed quotes. For any other indicator, it
 * first pulls lines and indicator quotes from the IndexFactory object for the current category,
 * period and indicator, then builds one of several data shapes. Range arguments are ignored, and
 * the parent's range fields stay unchanged.
 */
package com.garviria.gbchart.adapter;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarStickData;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.MainPowerData;
import com.garviria.gbchart.index.Index;
import com.garviria.gbchart.index.IndexFactory;
import com.garviria.gbchart.util.ChartUtil;

public class KlineVolumeChartAdapter extends KlineChartAdapter {
    @Override
    public CombinedData buildChartData(int startIndex, int endIndex) {
        return buildChartData();
    }

    @Override
    public CombinedData buildChartData() {
        if (quoteDatas == null || quoteDatas.isEmpty()) {
            return new CombinedData();
        }

        int dataCount = quoteDatas.size();
        CombinedData combinedData = new CombinedData();


        // The fields are refreshed here so the branches below use values stored since the last
        // setIndexData; for volume they keep what they held before.
        if(!getCurrentIndex().equals(Index.INDEX_VOLUME)){
            indexLines = IndexFactory.getIndexLine(getCategoryId(), getCurrentIndex()).getLines(getCategoryId(), getCurrentLineType(), getCurrentIndex());
            indexDatas = IndexFactory.getIndexLine(getCategoryId(), getCurrentIndex()).getData(getCategoryId(), getCurrentLineType(), getCurrentIndex());
        }

        // The branches are checked in order and at most one runs; an unknown indicator name, or a
        // null list that a branch checks, yields an empty CombinedData.
        if(getCurrentIndex().equals(Index.INDEX_VOLUME)){
            BarData barData = ChartUtil.newBarData(dataParse, 0, dataCount);
            barData.setHighlightEnabled(true);
            combinedData.setData(barData);
        }else if (getCurrentIndex().equals(Index.INDEX_BIAS) && indexLines != null){
            combinedData.setData(ChartUtil.newIndexLineData(indexLines, YAxis.AxisDependency.RIGHT, 0, dataCount));
        }else if (getCurrentIndex().equals(Index.INDEX_MOVIE_DONE) && indexDatas != null){
            BarStickData barStickData = ChartUtil.newBarStickData(indexDatas, 0, dataCount);
            barStickData.setHighlightEnabled(true);
            combinedData.setData(barStickData);
        }else if (getCurrentIndex().equals(Index.INDEX_MAIN_POWER) && indexDatas != null){
            // Main power puts a right-axis line series and a custom bar series into the same
            // CombinedData.
            LineData powerLineData = ChartUtil.newPowerLineData(indexLines, YAxis.AxisDependency.RIGHT, 0, dataCount);
            MainPowerData mainPowerData = ChartUtil.newMainPowerData(indexDatas, 0, dataCount);
            combinedData.setData(powerLineData);
            combinedData.setData(mainPowerData);
        }else if (getCurrentIndex().equals(Index.INDEX_TREND_RADAR) && indexLines != null){
            combinedData.setData(ChartUtil.newTrendLineData(indexLines, YAxis.AxisDependency.RIGHT, 0, dataCount));
        }else if (getCurrentIndex().equals(Index.INDEX_MASTER_ATTACK) && indexLines != null){
            BarData barData = ChartUtil.newMasterAttackData(indexLines, 0, dataCount);
            // These bars are not highlightable, unlike the volume and bar-stick series above.
            barData.setHighlightEnabled(false);
            combinedData.setData(barData);
        }


        return combinedData;
    }
}
