// Stand-in for MPAndroidChart 3.0 and the fork this project extends (not served by any registry): draws a y axis: its label count of values spread evenly over the range, inside the chart on
// its side, and its limit lines.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class YAxisRenderer extends AxisRenderer {
    protected final YAxis mYAxis;

    public YAxisRenderer(ViewPortHandler viewPortHandler, YAxis yAxis, Transformer trans) {
        super(viewPortHandler, trans, yAxis);
        mYAxis = yAxis;
    }

    @Override
    public void renderAxisLabels(Canvas c) {
        if (!mYAxis.isEnabled() || !mYAxis.isDrawLabelsEnabled()) return;
        int n = Math.max(1, mYAxis.getLabelCount());
        for (int i = 0; i < n; i++) {
            float value = n == 1 ? mYAxis.mAxisMaximum : mYAxis.mAxisMinimum + mYAxis.mAxisRange * i / (n - 1);
            drawLabel(c, mYAxis.getValueFormatter().getFormattedValue(value, mYAxis), value);
        }
    }

    /** A label at the height of value, kept inside the content rectangle. */
    protected void drawLabel(Canvas c, String text, float value) {
        float[] p = {0, value};
        mTrans.pointValuesToPixel(p);
        float h = mAxisLabelPaint.getTextSize();
        float y = Math.min(Math.max(p[1] + h / 2, mViewPortHandler.contentTop() + h), mViewPortHandler.contentBottom());
        boolean left = mYAxis.getAxisDependency() == YAxis.AxisDependency.LEFT;
        mAxisLabelPaint.setColor(mYAxis.getTextColor());
        mAxisLabelPaint.setTextAlign(left ? Paint.Align.LEFT : Paint.Align.RIGHT);
        c.drawText(text, left ? mViewPortHandler.contentLeft() + 4 : mViewPortHandler.contentRight() - 4, y, mAxisLabelPaint);
    }

    @Override
    public void renderLimitLines(Canvas c) {
        for (LimitLine l : mYAxis.getLimitLines()) {
            float[] p = {0, l.getLimit()};
            mTrans.pointValuesToPixel(p);
            mLimitLinePaint.setColor(l.getLineColor());
            mLimitLinePaint.setStrokeWidth(l.getLineWidth());
            mLimitLinePaint.setPathEffect(l.getDashPathEffect());
            c.drawLine(mViewPortHandler.contentLeft(), p[1], mViewPortHandler.contentRight(), p[1], mLimitLinePaint);
        }
    }
}
