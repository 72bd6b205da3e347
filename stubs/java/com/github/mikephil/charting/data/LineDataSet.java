// Stand-in for MPAndroidChart 3.0 and the fork this project extends (not served by any registry): the entries of one line.
package com.github.mikephil.charting.data;

import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineDataSet extends LineScatterCandleRadarDataSet<Entry> implements ILineDataSet {
    public enum Mode { LINEAR, STEPPED, CUBIC_BEZIER, HORIZONTAL_BEZIER }

    private Mode mMode = Mode.LINEAR;
    private float mLineWidth = 2.5f, mCircleRadius = 4f;
    private boolean mDrawCircles = true, mDrawCircleHole = true, mDrawFilled;
    private Drawable mFillDrawable;

    public LineDataSet(List<Entry> values, String label) { super(values, label); }

    public void setMode(Mode mode) { mMode = mode; }

    @Override public Mode getMode() { return mMode; }

    /**
     * The width is stored as given; MPAndroidChart clamps it to 0.2–10 and converts it from dp to
     * pixels.
     */
    public void setLineWidth(float width) { mLineWidth = width; }

    @Override public float getLineWidth() { return mLineWidth; }

    public void setDrawCircles(boolean enabled) { mDrawCircles = enabled; }

    public void setCircleRadius(float radius) { mCircleRadius = radius; }

    public void setDrawCircleHole(boolean enabled) { mDrawCircleHole = enabled; }

    public void setDrawFilled(boolean filled) { mDrawFilled = filled; }

    public void setFillDrawable(Drawable drawable) { mFillDrawable = drawable; }
}
