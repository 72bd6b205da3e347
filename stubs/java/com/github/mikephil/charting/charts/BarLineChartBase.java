// Stand-in for MPAndroidChart 3.0 and the fork this project extends (not served by any registry): a chart with x and y axes: the axes, their transformers and renderers, zoom limits, panning
// to an x value, auto-scaling y to the visible range, touch handling and highlighting by touch.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarLineScatterCandleBubbleData;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.BarLineScatterCandleBubbleDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IBarLineScatterCandleBubbleDataSet;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.BarLineChartTouchListener;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class BarLineChartBase<T extends BarLineScatterCandleBubbleData<? extends IBarLineScatterCandleBubbleDataSet<? extends Entry>>>
        extends Chart<T> implements BarLineScatterCandleBubbleDataProvider {
    protected YAxis mAxisLeft, mAxisRight;
    protected Transformer mLeftAxisTransformer, mRightAxisTransformer;
    protected YAxisRenderer mAxisRendererLeft, mAxisRendererRight;
    protected XAxisRenderer mXAxisRenderer;
    protected Paint mBorderPaint;
    protected boolean mAutoScaleMinMaxEnabled, mDrawBorders, mDragEnabled, mScaleXEnabled, mScaleYEnabled, mHighlightPerDragEnabled;
    protected float mDragDecelerationFrictionCoef, mTranslatePoint;
    private Float mPendingMoveX;

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    @Override
    protected void init() {
        super.init();
        mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
        mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
        mLeftAxisTransformer = new Transformer(mViewPortHandler, mAxisLeft, mXAxis);
        mRightAxisTransformer = new Transformer(mViewPortHandler, mAxisRight, mXAxis);
        mAxisRendererLeft = new YAxisRenderer(mViewPortHandler, mAxisLeft, mLeftAxisTransformer);
        mAxisRendererRight = new YAxisRenderer(mViewPortHandler, mAxisRight, mRightAxisTransformer);
        mXAxisRenderer = new XAxisRenderer(mViewPortHandler, mXAxis, mLeftAxisTransformer);
        mChartTouchListener = new BarLineChartTouchListener(this);
        mBorderPaint = new Paint();
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(Color.BLACK);
        mDragEnabled = mScaleXEnabled = mScaleYEnabled = mHighlightPerDragEnabled = true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        boolean labels = mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled();
        // Only a fixed 14dp for the x labels (0 without them) is reserved here; the library works
        // out the offsets from the y-axis label widths, the x-label height and the legend.
        mViewPortHandler.setChartDimens(w, h, labels ? Utils.convertDpToPixel(14f) : 0f);
        notifyDataSetChanged();
        if (mPendingMoveX != null && mViewPortHandler.hasChartDimens()) {
            moveNow(mPendingMoveX);
            mPendingMoveX = null;
        }
    }

    /** Axis ranges from the data (y from the visible x range when auto-scaling), then the value-to-pixel mapping. */
    @Override
    public void notifyDataSetChanged() {
        if (mData == null) return;
        mXAxis.calculate(mData.getXMin(), mData.getXMax());
        prepareTransformers();
        if (mAutoScaleMinMaxEnabled) mData.calcMinMaxY(getLowestVisibleX(), getHighestVisibleX());
        mAxisLeft.calculate(mData.getYMin(YAxis.AxisDependency.LEFT), mData.getYMax(YAxis.AxisDependency.LEFT));
        mAxisRight.calculate(mData.getYMin(YAxis.AxisDependency.RIGHT), mData.getYMax(YAxis.AxisDependency.RIGHT));
        prepareTransformers();
    }

    private void prepareTransformers() {
        mLeftAxisTransformer.prepareMatrixValuePx(mXAxis.mAxisMinimum, mXAxis.mAxisRange, mAxisLeft.mAxisRange, mAxisLeft.mAxisMinimum);
        mRightAxisTransformer.prepareMatrixValuePx(mXAxis.mAxisMinimum, mXAxis.mAxisRange, mAxisRight.mAxisRange, mAxisRight.mAxisMinimum);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null) return;
        // The axes and matrices are recomputed from the data on every draw here; the library does
        // that in notifyDataSetChanged and, when drawing, only rescales y to the visible range if
        // auto-scaling is on.
        notifyDataSetChanged();
        // No grid lines or axis lines are drawn here; the library draws them, when enabled, before
        // the data.
        if (mDrawBorders) canvas.drawRect(mViewPortHandler.getContentRect(), mBorderPaint);
        mAxisRendererLeft.renderLimitLines(canvas);
        mAxisRendererRight.renderLimitLines(canvas);
        mRenderer.drawData(canvas);
        if (valuesToHighlight()) mRenderer.drawHighlighted(canvas, mIndicesToHighlight);
        mXAxisRenderer.renderAxisLabels(canvas);
        mAxisRendererLeft.renderAxisLabels(canvas);
        mAxisRendererRight.renderAxisLabels(canvas);
        drawMarkers(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mData != null && mChartTouchListener.onTouch(this, event);
    }

    /** The first highlight-enabled entry nearest the touched x, searching the parts of the data in order. */
    public Highlight getHighlightByTouchPoint(float x, float y) {
        // Here the first visible, highlight-enabled set with an entry near x wins, whatever its y;
        // the library's highlighter picks the value nearest the touch point by pixel distance,
        // within a maximum highlight distance.
        if (mData == null) return null;
        float[] p = {x, y};
        mLeftAxisTransformer.pixelsToValue(p);
        List<ChartData> parts = mData instanceof CombinedData ? (List) ((CombinedData) mData).getAllData() : Collections.singletonList((ChartData) mData);
        for (int d = 0; d < parts.size(); d++) {
            List<IDataSet> sets = parts.get(d).getDataSets();
            for (int i = 0; i < sets.size(); i++) {
                Entry e = !sets.get(i).isHighlightEnabled() || !sets.get(i).isVisible() ? null : sets.get(i).getEntryForXValue(p[0], Float.NaN);
                if (e == null) continue;
                Highlight h = new Highlight(e.getX(), e.getY(), y, e instanceof CandleEntry ? ((CandleEntry) e).getClose() : e.getY(), i);
                h.setDataIndex(d);
                return h;
            }
        }
        return null;
    }

    @Override
    public Transformer getTransformer(YAxis.AxisDependency axis) {
        return axis == YAxis.AxisDependency.LEFT ? mLeftAxisTransformer : mRightAxisTransformer;
    }

    @Override
    public float getLowestVisibleX() {
        float[] p = {mViewPortHandler.contentLeft(), mViewPortHandler.contentBottom()};
        mLeftAxisTransformer.pixelsToValue(p);
        return Math.max(mXAxis.mAxisMinimum, p[0]);
    }

    @Override
    public float getHighestVisibleX() {
        float[] p = {mViewPortHandler.contentRight(), mViewPortHandler.contentBottom()};
        mLeftAxisTransformer.pixelsToValue(p);
        return Math.min(mXAxis.mAxisMaximum, p[0]);
    }

    /**
     * Pans so that x is at the left edge (as far as the data allows). Like the library's view jobs the
     * move runs after the current call (a later call still sees the old viewport), and waits for the
     * first layout when the chart has no size yet.
     */
    public void moveViewToX(final float x) {
        post(() -> {
            if (mViewPortHandler.hasChartDimens()) moveNow(x);
            else mPendingMoveX = x;
        });
    }

    private void moveNow(float x) {
        prepareTransformers();
        float[] p = {x, 0};
        mLeftAxisTransformer.pointValuesToPixel(p);
        Matrix m = new Matrix(mViewPortHandler.getMatrixTouch());
        m.postTranslate(mViewPortHandler.contentLeft() - p[0], 0);
        mViewPortHandler.refresh(m, this, true);
    }

    public void setVisibleXRangeMaximum(float maxXRange) { mViewPortHandler.setMinimumScaleX(mXAxis.mAxisRange / maxXRange); }

    public void setVisibleXRangeMinimum(float minXRange) { mViewPortHandler.setMaximumScaleX(mXAxis.mAxisRange / minXRange); }

    // scaleY is ignored here; the library also sets it as the minimum y scale.
    public void setScaleMinima(float scaleX, float scaleY) { mViewPortHandler.setMinimumScaleX(scaleX); }

    @Override
    public float getScaleX() { return mViewPortHandler == null ? 1f : mViewPortHandler.getScaleX(); }

    public YAxis getAxisLeft() { return mAxisLeft; }

    public YAxis getAxisRight() { return mAxisRight; }

    public void setAutoScaleMinMaxEnabled(boolean enabled) { mAutoScaleMinMaxEnabled = enabled; }

    public void setDrawBorders(boolean enabled) { mDrawBorders = enabled; }

    public void setBorderWidth(float width) { mBorderPaint.setStrokeWidth(Utils.convertDpToPixel(width)); }

    public void setBorderColor(int color) { mBorderPaint.setColor(color); }

    public void setDragEnabled(boolean enabled) { mDragEnabled = enabled; }

    public boolean isDragEnabled() { return mDragEnabled; }

    public void setScaleEnabled(boolean enabled) { mScaleXEnabled = mScaleYEnabled = enabled; }

    public boolean isScaleXEnabled() { return mScaleXEnabled; }

    public void setScaleYEnabled(boolean enabled) { mScaleYEnabled = enabled; }

    public void setHighlightPerDragEnabled(boolean enabled) { mHighlightPerDragEnabled = enabled; }

    public boolean isHighlightPerDragEnabled() { return mHighlightPerDragEnabled; }

    // The value is stored as given here; the library clamps it, so anything below 0 becomes 0 and
    // anything from 1 up becomes 0.999.
    public void setDragDecelerationFrictionCoef(float coef) { mDragDecelerationFrictionCoef = coef; }

    /** (fork) Kept for the fork's pan behaviour; panning here follows the finger, so it is only stored. */
    public void setTranslatePoint(float point) { mTranslatePoint = point; }
}
