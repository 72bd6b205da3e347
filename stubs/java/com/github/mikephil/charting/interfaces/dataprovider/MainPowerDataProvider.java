// Stand-in for MPAndroidChart 3.0 and the fork this project extends (not served by any registry): (fork) a chart that holds main-power data.
package com.github.mikephil.charting.interfaces.dataprovider;

import com.github.mikephil.charting.data.MainPowerData;

public interface MainPowerDataProvider extends BarLineScatterCandleBubbleDataProvider {
    MainPowerData getMainPowerData();
}
