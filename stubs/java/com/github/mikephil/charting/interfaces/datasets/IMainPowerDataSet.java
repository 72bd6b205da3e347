// Stand-in for MPAndroidChart 3.0 and the fork this project extends (not served by any registry): (fork) a main-power marker series.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.MainPowerEntry;

public interface IMainPowerDataSet extends ILineScatterCandleRadarDataSet<MainPowerEntry> {
    float getBarSpace();

    float getShadowWidth();
}
