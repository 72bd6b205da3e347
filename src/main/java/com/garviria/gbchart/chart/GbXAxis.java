package com.garviria.gbchart.chart;

import android.util.SparseArray;

import com.github.mikephil.charting.components.XAxis;

/** An x axis labelled at chosen bar indices (the DataParse's labels). */
public class GbXAxis extends XAxis {
    private SparseArray<String> xLabels = new SparseArray<>();

    public void setXLabels(SparseArray<String> xLabels) {
        this.xLabels = xLabels;
    }

    public SparseArray<String> getXLabels() {
        return xLabels;
    }
}
