// Stand-in for MPAndroidChart 3.0 and the fork this project extends (not served by any registry): (fork) the main-power marker series of one chart.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IMainPowerDataSet;

public class MainPowerData extends BarLineScatterCandleBubbleData<IMainPowerDataSet> {
    public MainPowerData(IMainPowerDataSet... sets) { super(sets); }
}
