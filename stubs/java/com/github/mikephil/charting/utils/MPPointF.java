// Stand-in for MPAndroidChart 3.0 and the fork this project extends (not served by any registry): a point in pixels.
package com.github.mikephil.charting.utils;

public class MPPointF {
    public float x, y;

    public MPPointF(float x, float y) { this.x = x; this.y = y; }

    public float getX() { return x; }
}
