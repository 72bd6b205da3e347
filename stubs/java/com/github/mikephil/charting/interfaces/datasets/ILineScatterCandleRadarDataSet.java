// Stand-in for MPAndroidChart 3.0 and the fork this project extends (not served by any registry): a data set whose highlight is drawn as lines.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface ILineScatterCandleRadarDataSet<T extends Entry> extends IBarLineScatterCandleBubbleDataSet<T> {
    float getHighlightLineWidth();
}
