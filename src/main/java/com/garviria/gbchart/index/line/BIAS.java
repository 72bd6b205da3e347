/*
 * Copies each quote's precomputed BIAS12 value into a single indicator line and records the
 * highest and lowest value seen.
 */
package com.garviria.gbchart.index.line;

import android.graphics.Color;

import com.garviria.gbchart.model.IndexLineData;
import com.garviria.gbchart.model.IndexQuote;

import java.util.ArrayList;
import java.util.List;

public class BIAS extends LineBase {
    /**
     * Start at opposite extremes so the first value sets both. They persist across calls and
     * change only through the setters, so values 1.5 and then -2 leave max 1.5 and min -2, even
     * after later data with a narrower range.
     */
    private float maxValue = -Float.MAX_VALUE;
    private float minValue = Float.MAX_VALUE;

    public BIAS() {
    }

    @Override
    protected List<IndexLineData> computeIndexData(List<IndexQuote> dataList, int startIndex, int endIndex) {
        List<IndexLineData> indexs = new ArrayList<>(1);
        List<Float> BIAS12 = new ArrayList<>();
        for (int i = 0; i < dataList.size(); i++) {
            IndexQuote data = dataList.get(i);
            BIAS12.add(data.BIAS12);
            maxValue = Math.max(maxValue, data.BIAS12);
            minValue = Math.min(minValue, data.BIAS12);
        }
        IndexLineData line1 = new IndexLineData(INDEX_BIAS, BIAS12, Color.parseColor("#ff00ff"), true);
        indexs.add(line1);
        return indexs;
    }

    public float getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
    }

    public float getMinValue() {
        return minValue;
    }

    public void setMinValue(float minValue) {
        this.minValue = minValue;
    }

    @Override
    public String getName() {
        return INDEX_BIAS;
    }
}
