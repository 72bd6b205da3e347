/*
 * Builds four indicator lines from each quote's precomputed S, VAR3, VAR5 and VAR4 fields, each
 * with a fixed label and colour.
 */
package com.garviria.gbchart.index.line;

import android.graphics.Color;

import com.garviria.gbchart.model.IndexLineData;
import com.garviria.gbchart.model.IndexQuote;

import java.util.ArrayList;
import java.util.List;

public class MainPower extends LineBase {

    @Override
    protected List<IndexLineData> computeIndexData(List<IndexQuote> dataList, int startIndex, int endIndex) {
        List<IndexLineData> indexs = new ArrayList<>(4);
        // 热度
        List<Float> sData0 = new ArrayList<>();
        // 量
        List<Float> sData1 = new ArrayList<>();
        // 时
        List<Float> sData2 = new ArrayList<>();
        // 价
        List<Float> sData3 = new ArrayList<>();

        // Each list gets exactly one entry per quote, so index i in every line matches quote i.
        for (int i = 0; i < dataList.size(); i++) {
            IndexQuote data = dataList.get(i);
            sData0.add(data.S);
            sData1.add(data.VAR3);
            // sData3 takes VAR4 and sData2 takes VAR5, matching the labels they are given below.
            sData3.add(data.VAR4);
            sData2.add(data.VAR5);
        }

        IndexLineData line1 = new IndexLineData("热度", sData0, Color.GREEN);
        IndexLineData line2 = new IndexLineData("量", sData1, Color.MAGENTA);
        IndexLineData line3 = new IndexLineData("价", sData3, Color.RED);
        IndexLineData line4 = new IndexLineData("时", sData2, Color.BLUE);

        // The output order is S, VAR3, VAR5, VAR4, which differs from the order in which the lines
        // are created above.
        indexs.add(line1);
        indexs.add(line2);
        indexs.add(line4);
        indexs.add(line3);
        return indexs;
    }

    @Override
    public String getName() {
        return INDEX_MAIN_POWER;
    }
}
