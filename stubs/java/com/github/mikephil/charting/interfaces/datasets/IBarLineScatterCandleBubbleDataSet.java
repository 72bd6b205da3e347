// Stand-in for MPAndroidChart 3.0 and the fork this project extends (not served by any registry): a data set drawn against x/y axes.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface IBarLineScatterCandleBubbleDataSet<T extends Entry> extends IDataSet<T> {
    int getHighLightColor();

    boolean isHorizontalHighlightIndicatorEnabled();
}
