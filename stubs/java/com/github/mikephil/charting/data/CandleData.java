// Stand-in for MPAndroidChart 3.0 and the fork this project extends (not served by any registry): the candle series of one chart.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ICandleDataSet;

import java.util.List;

public class CandleData extends BarLineScatterCandleBubbleData<ICandleDataSet> {
    public CandleData(ICandleDataSet... sets) { super(sets); }

    public CandleData(List<ICandleDataSet> sets) { super(sets); }
}
