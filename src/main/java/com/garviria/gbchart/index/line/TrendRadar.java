/*
 * Turns each quote's color string into a two-level series for a single line, with each point
 * coloured by the theme's candle colours.
 */
package com.garviria.gbchart.index.line;

import com.garviria.gbchart.config.ThemeConfig;
import com.garviria.gbchart.model.IndexLineData;
import com.garviria.gbchart.model.IndexQuote;

import java.util.ArrayList;
import java.util.List;

public class TrendRadar extends LineBase {

    @Override
    protected List<IndexLineData> computeIndexData(List<IndexQuote> dataList, int startIndex, int endIndex) {
        List<IndexLineData> indexs = new ArrayList<>(1);
        List<Integer> colors = new ArrayList<>();
        List<Float> sData = new ArrayList<>();

        IndexQuote data;
        for (int i = 0; i < dataList.size(); i++) {
            data = dataList.get(i);
            // Only an exact "green" maps to the low value 2 with the decreasing colour. Any other
            // string maps to 8 with the increasing colour, so colours "green" and "red" give [2,
            // 8].
            if (data.color.equals("green")) {
                sData.add(2f);
                colors.add(ThemeConfig.themeConfig.kline.candle_decreasing_color);
            } else {
                sData.add(8f);
                colors.add(ThemeConfig.themeConfig.kline.candle_increasing_color);
            }
        }

        IndexLineData line = new IndexLineData(INDEX_TREND_RADAR, sData, colors, false);
        indexs.add(line);

        return indexs;
    }

    @Override
    public String getName() {
        return INDEX_TREND_RADAR;
    }
}
