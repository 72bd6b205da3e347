// Stand-in for MPAndroidChart 3.0 and the fork this project extends (not served by any registry): maps values to pixels and back: the axis ranges onto the content rectangle, then the touch
// zoom and pan. (fork) It also formats an entry's x label and a y value with its axes' formatters.
package com.github.mikephil.charting.utils;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisEntryFormatter;

public class Transformer {
    protected ViewPortHandler mViewPortHandler;
    private final YAxis mYAxis;
    private final XAxis mXAxis;
    private float mXMin, mXRange = 1f, mYMin, mYRange = 1f;

    public Transformer(ViewPortHandler viewPortHandler, YAxis yAxis, XAxis xAxis) {
        mViewPortHandler = viewPortHandler;
        mYAxis = yAxis;
        mXAxis = xAxis;
    }

    public void prepareMatrixValuePx(float xChartMin, float deltaX, float deltaY, float yChartMin) {
        mXMin = xChartMin;
        mXRange = deltaX == 0 ? 1f : deltaX;
        mYMin = yChartMin;
        mYRange = deltaY == 0 ? 1f : deltaY;
    }

    public void pointValuesToPixel(float[] pts) {
        ViewPortHandler v = mViewPortHandler;
        for (int i = 0; i + 1 < pts.length; i += 2) {
            pts[i] = v.contentLeft() + (pts[i] - mXMin) / mXRange * v.contentWidth() * v.getScaleX() + v.getTransX();
            pts[i + 1] = v.contentTop() + (mYMin + mYRange - pts[i + 1]) / mYRange * v.contentHeight() * v.getScaleY() + v.getTransY();
        }
    }

    public void pixelsToValue(float[] pixels) {
        ViewPortHandler v = mViewPortHandler;
        for (int i = 0; i + 1 < pixels.length; i += 2) {
            pixels[i] = mXMin + (pixels[i] - v.contentLeft() - v.getTransX()) / v.getScaleX() / Math.max(1f, v.contentWidth()) * mXRange;
            pixels[i + 1] = mYMin + mYRange - (pixels[i + 1] - v.contentTop() - v.getTransY()) / v.getScaleY() / Math.max(1f, v.contentHeight()) * mYRange;
        }
    }

    public MPPointD getPixelForValues(float x, float y) {
        float[] pts = {x, y};
        pointValuesToPixel(pts);
        return new MPPointD(pts[0], pts[1]);
    }

    public String formatXValue(Entry e) {
        IAxisEntryFormatter f = mXAxis.getEntryFormatter();
        return f == null ? "" : f.getFormattedValue(e, mXAxis);
    }

    public String formatYValue(float value) { return mYAxis.getValueFormatter().getFormattedValue(value, mYAxis); }
}
