// Stand-in for MPAndroidChart 3.0 and the fork this project extends (not served by any registry): (fork) formats the x label of an entry (shown under a highlight).
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.Entry;

public interface IAxisEntryFormatter {
    String getFormattedValue(Entry entry, AxisBase axis);
}
