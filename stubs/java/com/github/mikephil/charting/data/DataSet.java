// Stand-in for MPAndroidChart 3.0 and the fork this project extends (not served by any registry): a labelled list of entries (sorted by x) with its colours, axis and y/x extremes.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<T extends Entry> implements IDataSet<T> {
    public enum Rounding { UP, DOWN, CLOSEST }

    protected List<T> mValues;
    private final String mLabel;
    protected List<Integer> mColors = new ArrayList<>();
    protected YAxis.AxisDependency mAxisDependency = YAxis.AxisDependency.LEFT;
    protected boolean mVisible = true, mHighlightEnabled = true, mDrawValues = true;
    protected float mValueTextSize = 10f;
    protected IValueFormatter mValueFormatter;
    protected float mYMax, mYMin, mXMax, mXMin;

    public DataSet(List<T> values, String label) {
        mValues = values == null ? new ArrayList<T>() : values;
        mLabel = label;
        mColors.add(Color.rgb(140, 234, 255));
        calcMinMax();
    }

    public void calcMinMax() {
        // The x extremes come from the first and last entries only, so entries must be sorted by
        // x; MPAndroidChart scans every entry instead.
        mXMin = mValues.isEmpty() ? 0 : mValues.get(0).getX();
        mXMax = mValues.isEmpty() ? 0 : mValues.get(mValues.size() - 1).getX();
        calcMinMaxY(-Float.MAX_VALUE, Float.MAX_VALUE);
    }

    @Override
    public void calcMinMaxY(float fromX, float toX) {
        mYMin = Float.MAX_VALUE;
        mYMax = -Float.MAX_VALUE;
        for (T e : mValues) {
            if (e.getX() < fromX || e.getX() > toX) continue;
            float lo = e instanceof CandleEntry ? ((CandleEntry) e).getLow() : e.getY();
            float hi = e instanceof CandleEntry ? ((CandleEntry) e).getHigh() : e.getY();
            mYMin = Math.min(mYMin, lo);
            mYMax = Math.max(mYMax, hi);
        }
    }

    @Override public float getYMin() { return mYMin; }

    @Override public float getYMax() { return mYMax; }

    @Override public float getXMin() { return mXMin; }

    @Override public float getXMax() { return mXMax; }

    @Override public int getEntryCount() { return mValues.size(); }

    @Override
    public T getEntryForIndex(int index) {
        return index < 0 || index >= mValues.size() ? null : mValues.get(index);
    }

    @Override public int getEntryIndex(T e) { return mValues.indexOf(e); }

    @Override
    public T getEntryForXValue(float xValue, float closestToY) {
        return getEntryForXValue(xValue, closestToY, Rounding.CLOSEST);
    }

    /** Binary search over x; UP / DOWN step to the neighbour on that side when x lies between two entries. */
    @Override
    public T getEntryForXValue(float xValue, float closestToY, Rounding rounding) {
        // closestToY is never read here; MPAndroidChart uses it to choose among entries that share
        // the nearest x.
        if (mValues.isEmpty()) return null;
        int low = 0, high = mValues.size() - 1;
        while (low < high) { // first entry with x >= xValue
            int m = (low + high) >>> 1;
            if (mValues.get(m).getX() < xValue) low = m + 1;
            else high = m;
        }
        if (low > 0 && xValue - mValues.get(low - 1).getX() < Math.abs(mValues.get(low).getX() - xValue)) low--;
        float x = mValues.get(low).getX();
        if (rounding == Rounding.UP && x < xValue && low < mValues.size() - 1) low++;
        if (rounding == Rounding.DOWN && x > xValue && low > 0) low--;
        return mValues.get(low);
    }

    @Override public int getColor(int index) { return mColors.get(index % mColors.size()); }

    public void setColor(int color) {
        mColors.clear();
        mColors.add(color);
    }

    public void setColors(List<Integer> colors) { mColors = colors; }

    public String getLabel() { return mLabel; }

    public void setAxisDependency(YAxis.AxisDependency dependency) { mAxisDependency = dependency; }

    @Override public YAxis.AxisDependency getAxisDependency() { return mAxisDependency; }

    @Override public boolean isVisible() { return mVisible; }

    @Override public boolean isHighlightEnabled() { return mHighlightEnabled; }

    @Override public void setHighlightEnabled(boolean enabled) { mHighlightEnabled = enabled; }

    @Override public void setValueFormatter(IValueFormatter f) { mValueFormatter = f; }

    public void setDrawValues(boolean enabled) { mDrawValues = enabled; }

    public void setValueTextSize(float size) { mValueTextSize = size; }
}
