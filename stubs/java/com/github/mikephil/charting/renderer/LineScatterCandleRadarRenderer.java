// Stand-in for MPAndroidChart 3.0 and the fork this project extends (not served by any registry): the base of renderers that draw highlights as lines: the visible index range of a data set
// and (fork) the axis-value labels with a background drawn at a highlight.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.dataprovider.BarLineScatterCandleBubbleDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IBarLineScatterCandleBubbleDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class LineScatterCandleRadarRenderer extends DataRenderer {
    protected final XBounds mXBounds = new XBounds();
    protected float mHighLightIndexRectHight;

    public LineScatterCandleRadarRenderer(ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mHighLightIndexRectHight = mValuePaint.getTextSize() * 1.6f;
    }

    /** Indices of the first (min) and last (min + range) entries of a data set within the chart's visible x range. */
    protected class XBounds {
        public int min, max, range;

        public void set(BarLineScatterCandleBubbleDataProvider chart, IBarLineScatterCandleBubbleDataSet dataSet) {
            Entry low = dataSet.getEntryForXValue(chart.getLowestVisibleX(), Float.NaN, DataSet.Rounding.DOWN);
            Entry high = dataSet.getEntryForXValue(chart.getHighestVisibleX(), Float.NaN, DataSet.Rounding.UP);
            min = low == null ? 0 : dataSet.getEntryIndex(low);
            max = high == null ? 0 : dataSet.getEntryIndex(high);
            range = max - min;
        }
    }

    protected boolean isInBoundsX(Entry e, IBarLineScatterCandleBubbleDataSet set) {
        return e != null && set.getEntryIndex(e) < set.getEntryCount() * mAnimator.getPhaseX();
    }

    /** The vertical highlight line through x and, where the set enables it, the horizontal one through y. */
    protected void drawHighlightLines(Canvas c, float x, float y, IBarLineScatterCandleBubbleDataSet set) {
        mHighlightPaint.setColor(set.getHighLightColor());
        c.drawLine(x, mViewPortHandler.contentTop(), x, mViewPortHandler.contentBottom(), mHighlightPaint);
        if (set.isHorizontalHighlightIndicatorEnabled()) {
            c.drawLine(mViewPortHandler.contentLeft(), y, mViewPortHandler.contentRight(), y, mHighlightPaint);
        }
    }

    public float getBottomTextWidth(String text) { return mValuePaint.measureText(text) + mValuePaint.getTextSize(); }

    public float getIndexBgWidth(String text) { return getBottomTextWidth(text); }

    /** A label on the x axis: its top-left corner at (x, y). */
    public void drawBottomTextWidthBg(Canvas c, String text, float x, float y, IBarLineScatterCandleBubbleDataSet set) {
        drawTextWidthBg(c, text, x, y, set);
    }

    /** A label with the highlight colour behind it, its top-left corner at (x, y). */
    public void drawTextWidthBg(Canvas c, String text, float x, float y, IBarLineScatterCandleBubbleDataSet set) {
        mRenderPaint.setStyle(Paint.Style.FILL);
        mRenderPaint.setColor(set.getHighLightColor());
        c.drawRect(x, y, x + getBottomTextWidth(text), y + mHighLightIndexRectHight, mRenderPaint);
        mValuePaint.setColor(0xffffffff);
        c.drawText(text, x + mValuePaint.getTextSize() / 2, y + mHighLightIndexRectHight * 0.7f, mValuePaint);
    }

    /** Pixels between two neighbouring entries; 0 where a renderer does not space its data. */
    public float xDistanceBetweenData() { return 0; }
}
