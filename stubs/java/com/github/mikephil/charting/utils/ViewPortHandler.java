// Stand-in for MPAndroidChart 3.0 and the fork this project extends (not served by any registry): the chart's size, its content rectangle and the touch matrix (x zoom and pan), kept within
// the zoom limits and so that the data never leaves the content rectangle.
package com.github.mikephil.charting.utils;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;

public class ViewPortHandler {
    private final Matrix mMatrixTouch = new Matrix();
    private final RectF mContentRect = new RectF();
    private final float[] mValues = new float[9];
    private float mChartWidth, mChartHeight, mMinScaleX = 1f, mMaxScaleX = Float.MAX_VALUE;
    private float mScaleX = 1f, mScaleY = 1f, mTransX, mTransY;

    public void setChartDimens(float width, float height, float offsetBottom) {
        mChartWidth = width;
        mChartHeight = height;
        mContentRect.set(0, 0, width, Math.max(0, height - offsetBottom));
        limitTransAndScale();
    }

    public boolean hasChartDimens() { return mChartWidth > 0 && mChartHeight > 0; }

    public float contentLeft() { return mContentRect.left; }

    public float contentTop() { return mContentRect.top; }

    public float contentRight() { return mContentRect.right; }

    public float contentBottom() { return mContentRect.bottom; }

    public float contentWidth() { return mContentRect.width(); }

    public float contentHeight() { return mContentRect.height(); }

    public float offsetLeft() { return mContentRect.left; }

    public float getChartWidth() { return mChartWidth; }

    public RectF getContentRect() { return mContentRect; }

    public MPPointF getContentCenter() { return new MPPointF(mContentRect.centerX(), mContentRect.centerY()); }

    public Matrix getMatrixTouch() { return mMatrixTouch; }

    public float getScaleX() { return mScaleX; }

    public float getScaleY() { return mScaleY; }

    public float getTransX() { return mTransX; }

    public float getTransY() { return mTransY; }

    /** Takes over the given matrix (limited), redraws the chart if asked, and writes the limited matrix back. */
    public Matrix refresh(Matrix newMatrix, View chart, boolean invalidate) {
        mMatrixTouch.set(newMatrix);
        limitTransAndScale();
        if (invalidate) chart.invalidate();
        newMatrix.set(mMatrixTouch);
        return newMatrix;
    }

    public void setMinimumScaleX(float scale) {
        mMinScaleX = Math.max(1f, scale);
        limitTransAndScale();
    }

    public void setMaximumScaleX(float scale) {
        mMaxScaleX = scale <= 0 ? Float.MAX_VALUE : scale;
        limitTransAndScale();
    }

    private void limitTransAndScale() {
        mMatrixTouch.getValues(mValues);
        mScaleX = Math.min(Math.max(mMinScaleX, mValues[Matrix.MSCALE_X]), Math.max(mMinScaleX, mMaxScaleX));
        // The y scale is only kept at 1 or more, unlike MPAndroidChart, which also holds it
        // between its minimum and maximum y scale settings.
        mScaleY = Math.max(1f, mValues[Matrix.MSCALE_Y]);
        // No drag offsets are applied, so the content can't be pulled past its edges as
        // MPAndroidChart allows once drag offsets are set.
        mTransX = Math.min(Math.max(mValues[Matrix.MTRANS_X], -contentWidth() * (mScaleX - 1f)), 0f);
        mTransY = Math.min(Math.max(mValues[Matrix.MTRANS_Y], -contentHeight() * (mScaleY - 1f)), 0f);
        mValues[Matrix.MSCALE_X] = mScaleX;
        mValues[Matrix.MSCALE_Y] = mScaleY;
        mValues[Matrix.MTRANS_X] = mTransX;
        mValues[Matrix.MTRANS_Y] = mTransY;
        mMatrixTouch.setValues(mValues);
    }
}
