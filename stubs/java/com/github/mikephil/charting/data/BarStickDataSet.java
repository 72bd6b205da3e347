// Stand-in for MPAndroidChart 3.0 and the fork this project extends (not served by any registry): (fork) the sticks of one series, drawn as candle bodies.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class BarStickDataSet extends CandleDataSet {
    public BarStickDataSet(List<BarStickEntry> values, String label) { super(new ArrayList<CandleEntry>(values), label); }
}
