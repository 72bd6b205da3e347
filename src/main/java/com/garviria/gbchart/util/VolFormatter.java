package com.garviria.gbchart.util;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.Locale;

/** Volume labels (in 手): 万 and 亿 past ten thousand and a hundred million. */
public class VolFormatter implements IAxisValueFormatter {
    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        if (Math.abs(value) >= 1e8f) return String.format(Locale.ROOT, "%.2f亿", value / 1e8f);
        if (Math.abs(value) >= 1e4f) return String.format(Locale.ROOT, "%.2f万", value / 1e4f);
        return String.format(Locale.ROOT, "%.0f", value);
    }
}
