// Stand-in for MPAndroidChart 3.0 and the fork this project extends (not served by any registry): formats the value of an entry.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.data.Entry;

public interface IValueFormatter {
    String getFormattedValue(float value, Entry entry, int dataSetIndex);
}
