/*
 * Shows one minute's details as a single line of text, coloured by the close against the base
 * value.
 */
package com.garviria.gbchart.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.garviria.gbchart.config.ThemeConfig;
import com.garviria.gbchart.util.FormatUtil;

import java.util.Locale;

/** The minute under a long press on the intraday chart: time, price, change and volume (手). */
public class AvgDetailLongPressView extends TextView {

    public AvgDetailLongPressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(ThemeConfig.themeConfig.common.background);
    }

    public void setdata(long time, float closePx, float percent, float volume, float baseValue) {
        // percent is printed as given, with a sign, so 1.5 gives +1.50%; volume is not divided
        // here, so the caller passes it already in 手.
        setText(String.format(Locale.ROOT, "%s  价 %.2f  涨跌 %+.2f%%  量 %.0f手",
                FormatUtil.formatData(time, "MM-dd HH:mm"), closePx, percent, volume));
        // Above the base value it uses up_color, below it down_color, and equal to it the grid
        // text colour.
        setTextColor(closePx > baseValue ? ThemeConfig.themeConfig.common.up_color
                : closePx < baseValue ? ThemeConfig.themeConfig.common.down_color : ThemeConfig.themeConfig.common.gridtext_color);
    }
}
