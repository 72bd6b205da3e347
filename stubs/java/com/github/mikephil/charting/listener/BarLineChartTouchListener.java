// Stand-in for MPAndroidChart 3.0 and the fork this project extends (not served by any registry): touch handling of an x/y chart: drag pans, pinch zooms x, a long press highlights (and a drag
// then moves the highlight), a tap clears it; every gesture is reported to the chart's gesture listener.
package com.github.mikephil.charting.listener;

import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.github.mikephil.charting.charts.BarLineChartBase;

public class BarLineChartTouchListener extends ChartTouchListener<BarLineChartBase>
        implements ScaleGestureDetector.OnScaleGestureListener {
    private final ScaleGestureDetector mScaleDetector;
    private MotionEvent mLastEvent;
    private float mLastX;
    private boolean mDoubleTapped;

    public BarLineChartTouchListener(BarLineChartBase chart) {
        super(chart);
        mScaleDetector = new ScaleGestureDetector(chart.getContext(), this);
    }

    /** Fling deceleration is not modelled, so there is none to stop. */
    public void stopDeceleration() {
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        mLastEvent = ev;
        OnChartGestureListener l = mChart.getOnChartGestureListener();
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mLastX = ev.getX();
            mDoubleTapped = false;
            mLastGesture = ChartGesture.NONE;
            if (l != null) l.onChartGestureStart(ev, mLastGesture, v);
        }
        mGestureDetector.onTouchEvent(ev);
        if (mChart.isScaleXEnabled()) mScaleDetector.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mLastX;
                mLastX = ev.getX();
                if (mScaleDetector.isInProgress() || ev.getPointerCount() > 1) break;
                if (mLastGesture == ChartGesture.LONG_PRESS && mChart.isHighlightPerDragEnabled()) {
                    mChart.highlightValue(mChart.getHighlightByTouchPoint(ev.getX(), ev.getY()), true);
                } else if (mChart.isDragEnabled() && dx != 0) {
                    mLastGesture = ChartGesture.DRAG;
                    Matrix m = new Matrix(mChart.getViewPortHandler().getMatrixTouch());
                    // This pans along x only; MPAndroidChart's drag also moves the view along y.
                    m.postTranslate(dx, 0);
                    mChart.getViewPortHandler().refresh(m, mChart, true);
                    if (l != null) l.onChartTranslate(ev, dx, 0);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (l != null) l.onChartGestureEnd(ev, mLastGesture, v, mDoubleTapped);
                break;
            default:
        }
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        mLastGesture = ChartGesture.LONG_PRESS;
        mChart.highlightValue(mChart.getHighlightByTouchPoint(e.getX(), e.getY()), true);
        if (mChart.getOnChartGestureListener() != null) mChart.getOnChartGestureListener().onChartLongPressed(e);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        mLastGesture = ChartGesture.SINGLE_TAP;
        // A tap clears the highlight here; MPAndroidChart instead highlights the tapped value when
        // highlight per tap is enabled.
        mChart.highlightValue(null, true);
        if (mChart.getOnChartGestureListener() != null) mChart.getOnChartGestureListener().onChartSingleTapped(e);
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        // A double tap is only reported here; MPAndroidChart also zooms in when double-tap zoom is
        // enabled.
        mLastGesture = ChartGesture.DOUBLE_TAP;
        mDoubleTapped = true;
        if (mChart.getOnChartGestureListener() != null) mChart.getOnChartGestureListener().onChartDoubleTapped(e);
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        mLastGesture = ChartGesture.FLING;
        if (mChart.getOnChartGestureListener() != null) mChart.getOnChartGestureListener().onChartFling(e1, e2, velocityX, velocityY);
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        mLastGesture = ChartGesture.X_ZOOM;
        Matrix m = new Matrix(mChart.getViewPortHandler().getMatrixTouch());
        // This zooms along x only; MPAndroidChart's pinch can also scale y.
        m.postScale(detector.getScaleFactor(), 1f, detector.getFocusX(), 0f);
        mChart.getViewPortHandler().refresh(m, mChart, true);
        if (mChart.getOnChartGestureListener() != null) {
            mChart.getOnChartGestureListener().onChartScale(mLastEvent, detector.getScaleFactor(), 1f, mChart);
        }
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) { return true; }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }
}
