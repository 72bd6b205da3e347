/*
 * Holds every colour the charts and quote views read, grouped in nested holders reached through
 * one static instance. The fields are plain mutable ints, read at the moment a view uses them.
 * AvgChartView copies them once in initChartView, while GbXAxisRenderer reads them on each draw. A
 * change to a field therefore shows only where it is read again.
 */
package com.garviria.gbchart.config;

import android.graphics.Color;

import com.garviria.gbchart.R;

/**
 * The colours of the charts and the quote panel (a light theme: rises red, falls green).
 */
public class ThemeConfig {
    /**
     * Public and not final, so another ThemeConfig can be assigned; views already configured keep
     * the colours they copied.
     */
    public static ThemeConfig themeConfig = new ThemeConfig();

    public final Common common = new Common();
    public final Kline kline = new Kline();
    public final Avg avg = new Avg();
    public final IndividualDetailConfig individualDetailConfig = new IndividualDetailConfig();
    public final MarkerView markerView = new MarkerView();

    public static class Common {
        public int background = Color.WHITE;
        public int gridline_color = Color.rgb(0xdd, 0xdd, 0xdd);
        public int gridtext_color = Color.rgb(0x88, 0x88, 0x88);
        /**
         * Rises use up_color and falls use down_color, as the long-press view and tick list do
         * when comparing against the previous close.
         */
        public int up_color = Color.rgb(0xe8, 0x3a, 0x3a);
        public int down_color = Color.rgb(0x1e, 0xa0, 0x50);
    }

    public static class Kline {
        public int ma_yellow_color = Color.rgb(0xf5, 0xa6, 0x23);
        public int ma_blue_color = Color.rgb(0x2d, 0x7c, 0xe0);
        public int ma_red_color = Color.rgb(0xd0, 0x3c, 0x8c);
        public int high_light_color = Color.rgb(0x55, 0x55, 0x55);
        public int candle_blue_color = Color.rgb(0x2d, 0x7c, 0xe0);
        public int candle_green_color = Color.rgb(0x1e, 0xa0, 0x50);
        public int candle_red_color = Color.rgb(0xe8, 0x3a, 0x3a);
        public int candle_yellow_color = Color.rgb(0xf5, 0xa6, 0x23);
        public int candle_increasing_color = Color.rgb(0xe8, 0x3a, 0x3a);
        public int candle_decreasing_color = Color.rgb(0x1e, 0xa0, 0x50);
        public int candle_immobile_color = Color.rgb(0x88, 0x88, 0x88);
    }

    public static class Avg {
        public int high_light_color = Color.rgb(0x55, 0x55, 0x55);
        public int high_light_point_color = Color.rgb(0x2d, 0x7c, 0xe0);
    }

    public static class IndividualDetailConfig {
        /** A drawable resource. */
        public int background = R.drawable.chart_tab_bg;
        public int tabTextColorChecked = Color.rgb(0x2d, 0x7c, 0xe0);
        public int tabTextColorNormal = Color.rgb(0x88, 0x88, 0x88);
    }

    public static class MarkerView {
        /**
         * Alpha 0xcc leaves the marker background partly see-through over the chart.
         */
        public int background = Color.argb(0xcc, 0xff, 0xff, 0xff);
    }
}
