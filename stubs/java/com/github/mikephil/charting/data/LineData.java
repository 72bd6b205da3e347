// Stand-in for MPAndroidChart 3.0 and the fork this project extends (not served by any registry): the lines of one chart.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineData extends BarLineScatterCandleBubbleData<ILineDataSet> {
    public LineData(ILineDataSet... sets) { super(sets); }

    public LineData(List<ILineDataSet> sets) { super(sets); }
}
