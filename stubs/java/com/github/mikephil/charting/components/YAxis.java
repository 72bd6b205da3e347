// Stand-in for MPAndroidChart 3.0 and the fork this project extends (not served by any registry): a y axis on the left or right, with space above and below the data (percent of its range).
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    public enum AxisDependency { LEFT, RIGHT }

    public enum YAxisLabelPosition { OUTSIDE_CHART, INSIDE_CHART }

    private final AxisDependency mAxisDependency;
    private YAxisLabelPosition mPosition = YAxisLabelPosition.OUTSIDE_CHART;
    private float mSpaceTop = 10f, mSpaceBottom = 10f;

    public YAxis(AxisDependency axis) { mAxisDependency = axis; }

    public AxisDependency getAxisDependency() { return mAxisDependency; }

    public void setPosition(YAxisLabelPosition position) { mPosition = position; }

    public void setSpaceTop(float percent) { mSpaceTop = percent; }

    public void setSpaceBottom(float percent) { mSpaceBottom = percent; }

    @Override
    public void calculate(float dataMin, float dataMax) {
        super.calculate(dataMin, dataMax);
        float range = mAxisRange;
        if (!mCustomAxisMin) mAxisMinimum -= range / 100f * mSpaceBottom;
        if (!mCustomAxisMax) mAxisMaximum += range / 100f * mSpaceTop;
        mAxisRange = Math.abs(mAxisMaximum - mAxisMinimum);
    }
}
