// Stand-in for MPAndroidChart 3.0 and the fork this project extends (not served by any registry): (fork) the stick series of one chart; combined as candle data.
package com.github.mikephil.charting.data;

public class BarStickData extends CandleData {
    public BarStickData(BarStickDataSet... sets) { super(sets); }
}
