// Stand-in for MPAndroidChart 3.0 and the fork this project extends (not served by any registry): a point with double precision.
package com.github.mikephil.charting.utils;

public class MPPointD {
    public double x, y;

    public MPPointD(double x, double y) { this.x = x; this.y = y; }
}
