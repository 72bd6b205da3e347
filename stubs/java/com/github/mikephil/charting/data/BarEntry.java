// Stand-in for MPAndroidChart 3.0 and the fork this project extends (not served by any registry): one bar.
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {
    public BarEntry(float x, float y) { super(x, y); }
}
