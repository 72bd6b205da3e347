// Stand-in for MPAndroidChart 3.0 and the fork this project extends (not served by any registry): draws the x axis; its labels come from subclasses (the project's GbXAxisRenderer).
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class XAxisRenderer extends AxisRenderer {
    public XAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        super(viewPortHandler, trans, xAxis);
    }

    @Override
    public void renderAxisLabels(Canvas c) {
    }
}
