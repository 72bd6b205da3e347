/*
 * Replaces the library's label drawing for a GbXAxis. For each entry of the axis's SparseArray,
 * the bar index is turned into a pixel x through the transformer. If that x falls inside the
 * content area, a full-height grid line is drawn there, and when labels are enabled, a centred
 * label is drawn under the content. The label map is read on every draw, so new labels set on the
 * axis show on the next redraw.
 */
package com.garviria.gbchart.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.SparseArray;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.garviria.gbchart.config.ThemeConfig;

/** Draws a GbXAxis: a grid line and a label at each labelled bar in view, below the content. */
public class GbXAxisRenderer extends XAxisRenderer {
    private final GbXAxis xAxis;
    /**
     * Grid lines use their own paint, recoloured from the theme on each draw.
     */
    private final Paint gridPaint = new Paint();

    public GbXAxisRenderer(ViewPortHandler viewPortHandler, GbXAxis xAxis, Transformer trans, BarLineChartBase chart) {
        super(viewPortHandler, xAxis, trans);
        this.xAxis = xAxis;
    }

    @Override
    public void renderAxisLabels(Canvas c) {
        SparseArray<String> labels = xAxis.getXLabels();
        if (!xAxis.isEnabled() || labels == null) return;
        mAxisLabelPaint.setColor(xAxis.getTextColor());
        mAxisLabelPaint.setTextAlign(Paint.Align.CENTER);
        gridPaint.setColor(ThemeConfig.themeConfig.common.gridline_color);
        for (int i = 0; i < labels.size(); i++) {
            float[] p = {labels.keyAt(i), 0};
            mTrans.pointValuesToPixel(p);
            // An index outside the content is skipped entirely, grid line included; index 240 on a
            // 0..240 axis sits exactly on contentRight and is kept.
            if (p[0] < mViewPortHandler.contentLeft() || p[0] > mViewPortHandler.contentRight()) continue;
            c.drawLine(p[0], mViewPortHandler.contentTop(), p[0], mViewPortHandler.contentBottom(), gridPaint);
            if (xAxis.isDrawLabelsEnabled()) {
                float half = mAxisLabelPaint.measureText(labels.valueAt(i)) / 2;
                // Clamps the text centre so the label stays inside the content: a 40 px label
                // whose index maps to contentLeft is centred 20 px to its right.
                float x = Math.min(Math.max(p[0], mViewPortHandler.contentLeft() + half), mViewPortHandler.contentRight() - half);
                // The baseline sits one text size below the content bottom.
                c.drawText(labels.valueAt(i), x, mViewPortHandler.contentBottom() + mAxisLabelPaint.getTextSize(), mAxisLabelPaint);
            }
        }
    }
}
