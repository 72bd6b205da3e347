// Stand-in for MPAndroidChart 3.0 and the fork this project extends (not served by any registry): formats entry values with a fixed number of decimals.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.data.Entry;

import java.util.Locale;

public class DefaultValueFormatter implements IValueFormatter {
    private int mDigits;

    public DefaultValueFormatter(int digits) { setup(digits); }

    public void setup(int digits) { mDigits = digits; }

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex) {
        return String.format(Locale.ROOT, "%." + mDigits + "f", value);
    }
}
