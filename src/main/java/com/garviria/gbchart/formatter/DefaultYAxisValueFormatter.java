/*
 * Formats axis values with the fixed number of decimals given at construction.
 */
package com.garviria.gbchart.formatter;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.Locale;

/** Y-axis labels with a fixed number of decimals. */
public class DefaultYAxisValueFormatter implements IAxisValueFormatter {
    private final int digits;

    public DefaultYAxisValueFormatter(int digits) {
        this.digits = digits;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        // Locale.ROOT keeps a dot as the separator; with 2 digits the pattern is %.2f, so 10.456
        // becomes 10.46.
        return String.format(Locale.ROOT, "%." + digits + "f", value);
    }
}
