/*
 * Draws the labels of a KlineChartYAxis. With no unit set, it defers to the library's renderer;
 * with a unit, it draws a single label: the axis maximum run through the axis formatter, with the
 * unit appended.
 */
package com.garviria.gbchart.chart;

import android.graphics.Canvas;

import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** Draws a KlineChartYAxis: with a unit set, the top value and the unit alone. */
public class KlineChartYAxisRenderer extends YAxisRenderer {
    private final KlineChartYAxis yAxis;

    public KlineChartYAxisRenderer(ViewPortHandler viewPortHandler, KlineChartYAxis yAxis, Transformer trans) {
        super(viewPortHandler, yAxis, trans);
        this.yAxis = yAxis;
    }

    @Override
    public void renderAxisLabels(Canvas c) {
        if (yAxis.getShowMaxAndUnit() == null) {
            super.renderAxisLabels(c);
        } else if (yAxis.isEnabled() && yAxis.isDrawLabelsEnabled()) {
            // mAxisMaximum follows the computed top of the axis; with VolFormatter, a top of 12345
            // and the unit 手, the text is 1.23万手.
            drawLabel(c, yAxis.getValueFormatter().getFormattedValue(yAxis.mAxisMaximum, yAxis) + yAxis.getShowMaxAndUnit(), yAxis.mAxisMaximum);
        }
    }
}
