// Stand-in for MPAndroidChart 3.0 and the fork this project extends (not served by any registry): the x axis with (fork) the formatter of an entry's x label.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisEntryFormatter;

public class XAxis extends AxisBase {
    public enum XAxisPosition { TOP, BOTTOM, BOTH_SIDED, TOP_INSIDE, BOTTOM_INSIDE }

    private XAxisPosition mPosition = XAxisPosition.TOP;
    private IAxisEntryFormatter mEntryFormatter;

    public void setPosition(XAxisPosition position) { mPosition = position; }

    public XAxisPosition getPosition() { return mPosition; }

    public void setEntryFormatter(IAxisEntryFormatter f) { mEntryFormatter = f; }

    public IAxisEntryFormatter getEntryFormatter() { return mEntryFormatter; }
}
