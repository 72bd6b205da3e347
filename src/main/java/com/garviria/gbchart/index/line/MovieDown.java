/*
 * Builds two lines, V3 and V4, by copying each quote's precomputed V3 and V4 fields, both drawn in
 * the same fixed colour.
 */
package com.garviria.gbchart.index.line;

import android.graphics.Color;

import com.garviria.gbchart.model.IndexLineData;
import com.garviria.gbchart.model.IndexQuote;

import java.util.ArrayList;
import java.util.List;

public class MovieDown extends LineBase {

    @Override
    protected List<IndexLineData> computeIndexData(List<IndexQuote> dataList, int startIndex, int endIndex) {
        List<IndexLineData> indexs = new ArrayList<>(2);
        List<Float> sData0 = new ArrayList<>();
        List<Float> sData1 = new ArrayList<>();
        IndexQuote data;
        // Both lists get one entry per quote, so each index lines up with the quote at the same
        // index in dataList.
        for (int i = 0; i < dataList.size(); i++) {
            data = dataList.get(i);
            sData0.add(data.V3);
            sData1.add(data.V4);
        }

        IndexLineData line1 = new IndexLineData("V3", sData0, Color.parseColor("#ff00ff"));
        IndexLineData line2 = new IndexLineData("V4", sData1, Color.parseColor("#ff00ff"));

        indexs.add(line1);
        indexs.add(line2);
        return indexs;
    }

    @Override
    public String getName() {
        // Reports INDEX_MOVIE_DONE, the name IndexFactory maps to this class.
        return INDEX_MOVIE_DONE;
    }
}
