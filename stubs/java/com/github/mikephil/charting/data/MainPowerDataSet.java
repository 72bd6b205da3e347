// Stand-in for MPAndroidChart 3.0 and the fork this project extends (not served by any registry): (fork) the marker entries of the main-power index, drawn by MainPowerChartRenderer.
package com.github.mikephil.charting.data;

import android.graphics.Paint;

import com.github.mikephil.charting.interfaces.datasets.IMainPowerDataSet;

import java.util.List;

public class MainPowerDataSet extends LineScatterCandleRadarDataSet<MainPowerEntry> implements IMainPowerDataSet {
    private Paint.Style mIncreasingPaintStyle, mDecreasingPaintStyle;
    private int mIncreasingColor, mDecreasingColor, mNeutralColor;

    public MainPowerDataSet(List<MainPowerEntry> values, String label) { super(values, label); }

    @Override public float getBarSpace() { return 0.1f; }

    @Override public float getShadowWidth() { return 3f; }

    public void setIncreasingPaintStyle(Paint.Style style) { mIncreasingPaintStyle = style; }

    public void setDecreasingPaintStyle(Paint.Style style) { mDecreasingPaintStyle = style; }

    public void setIncreasingColor(int color) { mIncreasingColor = color; }

    public void setDecreasingColor(int color) { mDecreasingColor = color; }

    public void setNeutralColor(int color) { mNeutralColor = color; }
}
