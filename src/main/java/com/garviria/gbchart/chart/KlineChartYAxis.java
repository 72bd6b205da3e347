package com.garviria.gbchart.chart;

import com.github.mikephil.charting.components.YAxis;

/** A y axis that can show only its top value followed by a unit (e.g. volume in 手). */
public class KlineChartYAxis extends YAxis {
    private String unit;

    public KlineChartYAxis(AxisDependency position) {
        super(position);
    }

    /** A unit to show only the maximum with it; null for the usual labels. */
    public void setShowMaxAndUnit(String unit) {
        this.unit = unit;
    }

    public String getShowMaxAndUnit() {
        return unit;
    }
}
