// Stand-in for MPAndroidChart 3.0 and the fork this project extends (not served by any registry): one chart point.
package com.github.mikephil.charting.data;

import android.graphics.drawable.Drawable;

public class Entry {
    private float x, y;
    private Object data;
    private Drawable icon;

    public Entry(float x, float y) { this.x = x; this.y = y; }

    public Entry(float x, float y, Object data) { this(x, y); this.data = data; }

    public Entry(float x, float y, Drawable icon) { this(x, y); this.icon = icon; }

    public Entry(float x, float y, Drawable icon, Object data) { this(x, y, icon); this.data = data; }

    public float getX() { return x; }

    public float getY() { return y; }

    public Object getData() { return data; }

    public Entry copy() { return new Entry(x, y, icon, data); }
}
