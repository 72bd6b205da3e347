// Stand-in for MPAndroidChart 3.0 and the fork this project extends (not served by any registry): a data set whose highlight is drawn as lines, with (fork) a highlight point colour.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineScatterCandleRadarDataSet;

import java.util.List;

public abstract class LineScatterCandleRadarDataSet<T extends Entry> extends BarLineScatterCandleBubbleDataSet<T>
        implements ILineScatterCandleRadarDataSet<T> {
    protected float mHighlightLineWidth = 0.5f;
    protected int mHighlightPointColor;

    public LineScatterCandleRadarDataSet(List<T> values, String label) { super(values, label); }

    public void setHighlightLineWidth(float width) { mHighlightLineWidth = width; }

    @Override public float getHighlightLineWidth() { return mHighlightLineWidth; }

    public void setHighlightPointColor(int color) { mHighlightPointColor = color; }
}
