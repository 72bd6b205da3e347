package com.garviria.gbchart.model;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * One line (or bar series) of a chart: its name, one value per bar, and one colour or a colour per
 * bar.
 */
public class IndexLineData {
    public String name;
    public List<Float> data;
    public ArrayList<Integer> colors;
    public int color;
    public boolean barLine;
    public Drawable fillDrawble;

    public IndexLineData(String name, List<Float> data, int color, boolean barLine) {
        this.name = name;
        this.data = data;
        this.color = color;
        this.barLine = barLine;
    }

    public IndexLineData(String name, List<Float> data, int color) {
        this(name, data, color, false);
    }

    public IndexLineData(String name, List<Float> data, List<Integer> colors, boolean barLine) {
        this.name = name;
        this.data = data;
        this.colors = new ArrayList<>(colors);
        this.barLine = barLine;
    }
}
