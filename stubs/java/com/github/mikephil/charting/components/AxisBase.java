// Stand-in for MPAndroidChart 3.0 and the fork this project extends (not served by any registry): an axis: its range (custom or from the data), labels, grid, limit lines and formatter.
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class AxisBase extends ComponentBase {
    public float mAxisMinimum, mAxisMaximum, mAxisRange;
    protected boolean mCustomAxisMin, mCustomAxisMax, mForceLabels, mGranularityEnabled, mDrawLimitLinesBehindData;
    protected boolean mDrawLabels = true, mDrawGridLines = true, mDrawAxisLine = true;
    protected int mLabelCount = 6, mGridColor = Color.GRAY, mAxisLineColor = Color.GRAY;
    protected final List<LimitLine> mLimitLines = new ArrayList<>();
    protected IAxisValueFormatter mAxisValueFormatter;

    /** The range shown: the custom ends where set, else the data's; an empty or flat range is widened by 1 each way. */
    public void calculate(float dataMin, float dataMax) {
        // Unlike the library, no space-min or space-max margin is added, and reversed data ends
        // reset to 0, so they widen to -1..1.
        if (dataMin > dataMax) dataMin = dataMax = 0;
        float min = mCustomAxisMin ? mAxisMinimum : dataMin, max = mCustomAxisMax ? mAxisMaximum : dataMax;
        if (min == max) {
            max += 1;
            min -= 1;
        }
        mAxisMinimum = min;
        mAxisMaximum = max;
        mAxisRange = Math.abs(max - min);
    }

    public void setAxisMinimum(float min) {
        mCustomAxisMin = true;
        mAxisMinimum = min;
        mAxisRange = Math.abs(mAxisMaximum - min);
    }

    public void setAxisMaximum(float max) {
        mCustomAxisMax = true;
        mAxisMaximum = max;
        mAxisRange = Math.abs(max - mAxisMinimum);
    }

    public void resetAxisMaximum() { mCustomAxisMax = false; }

    public void setDrawLabels(boolean enabled) { mDrawLabels = enabled; }

    public boolean isDrawLabelsEnabled() { return mDrawLabels; }

    public void setDrawGridLines(boolean enabled) { mDrawGridLines = enabled; }

    public void setDrawAxisLine(boolean enabled) { mDrawAxisLine = enabled; }

    /**
     * Stores any count; the library clamps it to 2 through 25 and clears mForceLabels.
     */
    public void setLabelCount(int count) { mLabelCount = count; }

    public void setLabelCount(int count, boolean force) {
        mLabelCount = count;
        mForceLabels = force;
    }

    public int getLabelCount() { return mLabelCount; }

    public void setGridColor(int color) { mGridColor = color; }

    public void setAxisLineColor(int color) { mAxisLineColor = color; }

    public void setGranularityEnabled(boolean enabled) { mGranularityEnabled = enabled; }

    public void addLimitLine(LimitLine line) { mLimitLines.add(line); }

    public void removeAllLimitLines() { mLimitLines.clear(); }

    public List<LimitLine> getLimitLines() { return mLimitLines; }

    public void setDrawLimitLinesBehindData(boolean behind) { mDrawLimitLinesBehindData = behind; }

    public void setValueFormatter(IAxisValueFormatter f) { mAxisValueFormatter = f; }

    /**
     * The library stores a default formatter whose decimals follow the label step; this one is
     * fixed at two decimals.
     */
    public IAxisValueFormatter getValueFormatter() {
        return mAxisValueFormatter != null ? mAxisValueFormatter : (v, a) -> String.format(Locale.ROOT, "%.2f", v);
    }
}
