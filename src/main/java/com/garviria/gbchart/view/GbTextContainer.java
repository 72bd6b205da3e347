/*
 * Lays out one row per DCFSInfo with label, price and volume cells. Only the price cell is
 * coloured, by comparing it with the value from setBaseValue. Call setBaseValue before
 * setDataLsit, because the colours are fixed when the rows are built.
 */
package com.garviria.gbchart.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garviria.gbchart.config.ThemeConfig;
import com.garviria.gbchart.model.DCFSInfo;

import java.util.ArrayList;

/** Rows of the order book (label, price, volume in 手), prices coloured against the base value. */
public class GbTextContainer extends LinearLayout {
    private float baseValue;

    public GbTextContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setBaseValue(float baseValue) {
        this.baseValue = baseValue;
    }

    public void setDataLsit(ArrayList<DCFSInfo> infos) {
        removeAllViews();
        for (DCFSInfo info : infos) {
            LinearLayout row = new LinearLayout(getContext());
            float price = Float.parseFloat(info.price);
            // This is an exact float comparison. With a base of 10.0, a price of 10.2 takes
            // up_color and 9.8 takes down_color, while 10.0 or a zero price takes the plain grid
            // text colour.
            int color = price == 0 || price == baseValue ? ThemeConfig.themeConfig.common.gridtext_color
                    : price > baseValue ? ThemeConfig.themeConfig.common.up_color : ThemeConfig.themeConfig.common.down_color;
            row.addView(cell(info.label, ThemeConfig.themeConfig.common.gridtext_color));
            row.addView(cell(info.price, color));
            // Integer division turns the volume into lots of 100, so "12345" shows as 123; a null
            // volume shows "--".
            row.addView(cell(info.volume == null ? "--" : String.valueOf(Long.parseLong(info.volume) / 100), ThemeConfig.themeConfig.common.gridtext_color));
            addView(row);
        }
    }

    private TextView cell(String text, int color) {
        TextView cell = new TextView(getContext());
        cell.setText(text);
        cell.setTextColor(color);
        cell.setTextSize(11);
        // A width of 0 with weight 1 gives each of the three cells a third of the row.
        cell.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return cell;
    }
}
