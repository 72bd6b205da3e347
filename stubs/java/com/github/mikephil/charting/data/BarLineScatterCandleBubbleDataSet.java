// Stand-in for MPAndroidChart 3.0 and the fork this project extends (not served by any registry): a data set with a highlight colour; (fork) the horizontal highlight line can be switched here.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.IBarLineScatterCandleBubbleDataSet;

import java.util.List;

public abstract class BarLineScatterCandleBubbleDataSet<T extends Entry> extends DataSet<T>
        implements IBarLineScatterCandleBubbleDataSet<T> {
    protected int mHighLightColor = Color.rgb(255, 187, 115);
    protected boolean mDrawHorizontalHighlightIndicator = true;

    public BarLineScatterCandleBubbleDataSet(List<T> values, String label) { super(values, label); }

    public void setHighLightColor(int color) { mHighLightColor = color; }

    @Override public int getHighLightColor() { return mHighLightColor; }

    public void setDrawHorizontalHighlightIndicator(boolean enabled) { mDrawHorizontalHighlightIndicator = enabled; }

    @Override public boolean isHorizontalHighlightIndicatorEnabled() { return mDrawHorizontalHighlightIndicator; }
}
