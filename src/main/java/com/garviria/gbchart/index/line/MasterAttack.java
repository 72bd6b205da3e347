/*
 * Builds one series that shows, for each quote, either plus or negative depending on their ratio,
 * coloured with the theme's increasing or decreasing candle colour.
 */
package com.garviria.gbchart.index.line;

import com.garviria.gbchart.config.ThemeConfig;
import com.garviria.gbchart.model.IndexLineData;
import com.garviria.gbchart.model.IndexQuote;

import java.util.ArrayList;
import java.util.List;

public class MasterAttack extends LineBase {

    @Override
    protected List<IndexLineData> computeIndexData(List<IndexQuote> dataList, int startIndex, int endIndex) {
        List<IndexLineData> indexs = new ArrayList<>(2);
        List<Integer> colors = new ArrayList<>();
        List<Float> sData = new ArrayList<>();

        IndexQuote data;
        for (int i = 0; i < dataList.size(); i++) {
            data = dataList.get(i);
            // Plus 6 with negative 5 gives 1.2 and picks plus, while plus 5 with negative 5 gives
            // 1.0 and picks negative. A zero negative with a positive plus divides to infinity and
            // picks plus.
            if (data.plus / data.negative >= 1.2) {
                sData.add(data.plus);
                colors.add(ThemeConfig.themeConfig.kline.candle_increasing_color);
            } else {
                sData.add(data.negative);
                colors.add(ThemeConfig.themeConfig.kline.candle_decreasing_color);
            }
        }

        IndexLineData line = new IndexLineData(INDEX_MASTER_ATTACK, sData, colors, true);
        indexs.add(line);

        return indexs;
    }

    @Override
    public String getName() {
        return INDEX_MASTER_ATTACK;
    }
}
