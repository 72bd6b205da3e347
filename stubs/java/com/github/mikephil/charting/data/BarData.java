// Stand-in for MPAndroidChart 3.0 and the fork this project extends (not served by any registry): the bar series of one chart.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarData extends BarLineScatterCandleBubbleData<IBarDataSet> {
    public BarData(IBarDataSet... sets) { super(sets); }

    public BarData(List<IBarDataSet> sets) { super(sets); }
}
