// Stand-in for MPAndroidChart 3.0 and the fork this project extends (not served by any registry): draws the parts of combined data plainly (lines as segments, bars as rectangles, candles as
// wick and body) in the chart's draw order, hands main-power data to MainPowerChartRenderer, and
// draws the highlight lines.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.BarLineScatterCandleBubbleData;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.MainPowerData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.IBarLineScatterCandleBubbleDataSet;
import com.github.mikephil.charting.interfaces.datasets.ICandleDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.MPPointD;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

@SuppressWarnings({"rawtypes", "unchecked"})
public class CombinedChartRenderer extends LineScatterCandleRadarRenderer {
    /** ColorTemplate.COLOR_NONE: a candle colour that defers to the set's colour per entry. */
    private static final int COLOR_NONE = 0x00112233;
    private final CombinedChart mChart;
    private final MainPowerChartRenderer mMainPowerRenderer;

    public CombinedChartRenderer(CombinedChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
        mMainPowerRenderer = new MainPowerChartRenderer(chart, animator, viewPortHandler);
    }

    // Does nothing, unlike MPAndroidChart, whose combined renderer sets up the buffers of each of
    // its sub-renderers; this stub draws without buffers.
    @Override
    public void initBuffers() {
    }

    @Override
    public void drawData(Canvas c) {
        CombinedData data = mChart.getData();
        for (CombinedChart.DrawOrder order : mChart.getDrawOrder()) {
            if (order == CombinedChart.DrawOrder.BAR && data.getBarData() != null) {
                for (IBarDataSet set : data.getBarData().getDataSets()) if (set.isVisible()) drawBars(c, set);
            } else if (order == CombinedChart.DrawOrder.LINE && data.getLineData() != null) {
                for (ILineDataSet set : data.getLineData().getDataSets()) if (set.isVisible()) drawLine(c, set);
            } else if (order == CombinedChart.DrawOrder.CANDLE && data.getCandleData() != null) {
                for (ICandleDataSet set : data.getCandleData().getDataSets()) if (set.isVisible()) drawCandles(c, set);
            }
        }
        if (data.getMainPowerData() != null) mMainPowerRenderer.drawData(c);
    }

    private void drawBars(Canvas c, IBarDataSet set) {
        Transformer t = mChart.getTransformer(set.getAxisDependency());
        mXBounds.set(mChart, set);
        mRenderPaint.setStyle(Paint.Style.FILL);
        for (int j = mXBounds.min; j <= mXBounds.max; j++) {
            BarEntry e = set.getEntryForIndex(j);
            if (e == null) continue;
            // Bars span a fixed 0.8 in x around each entry and reach their full height at once;
            // MPAndroidChart takes the width from the bar data and scales heights by the
            // animator's y phase.
            float[] p = {e.getX() - 0.4f, e.getY(), e.getX() + 0.4f, 0};
            t.pointValuesToPixel(p);
            mRenderPaint.setColor(set.getColor(j));
            c.drawRect(p[0], Math.min(p[1], p[3]), p[2], Math.max(p[1], p[3]), mRenderPaint);
        }
    }

    private void drawLine(Canvas c, ILineDataSet set) {
        Transformer t = mChart.getTransformer(set.getAxisDependency());
        mXBounds.set(mChart, set);
        mRenderPaint.setStyle(Paint.Style.STROKE);
        mRenderPaint.setStrokeWidth(set.getLineWidth());
        for (int j = mXBounds.min + 1; j <= mXBounds.max; j++) {
            Entry a = set.getEntryForIndex(j - 1), b = set.getEntryForIndex(j);
            if (a == null || b == null) continue;
            boolean stepped = set.getMode() == LineDataSet.Mode.STEPPED;
            float[] p = {a.getX(), a.getY(), b.getX(), stepped ? a.getY() : b.getY(), b.getX(), b.getY()};
            t.pointValuesToPixel(p);
            mRenderPaint.setColor(set.getColor(j));
            c.drawLine(p[0], p[1], p[2], p[3], mRenderPaint);
            if (stepped) c.drawLine(p[2], p[3], p[4], p[5], mRenderPaint);
        }
    }

    private void drawCandles(Canvas c, ICandleDataSet set) {
        Transformer t = mChart.getTransformer(set.getAxisDependency());
        mXBounds.set(mChart, set);
        // Wicks use a fixed 1-pixel stroke in the body's colour, where MPAndroidChart uses the
        // set's shadow width and, unless told to match the candle, its shadow colour.
        mRenderPaint.setStrokeWidth(1f);
        for (int j = mXBounds.min; j <= mXBounds.max; j++) {
            CandleEntry e = set.getEntryForIndex(j);
            if (e == null) continue;
            float open = e.getOpen(), close = e.getClose(), half = 0.5f - set.getBarSpace();
            int color = close > open ? set.getIncreasingColor() : close < open ? set.getDecreasingColor() : set.getNeutralColor();
            float[] p = {e.getX(), e.getHigh(), e.getX(), e.getLow(), e.getX() - half, Math.max(open, close), e.getX() + half, Math.min(open, close)};
            t.pointValuesToPixel(p);
            mRenderPaint.setColor(color == COLOR_NONE ? set.getColor(j) : color);
            mRenderPaint.setStyle(Paint.Style.STROKE);
            c.drawLine(p[0], p[1], p[2], p[3], mRenderPaint);
            mRenderPaint.setStyle(close > open ? set.getIncreasingPaintStyle() : set.getDecreasingPaintStyle());
            c.drawRect(p[4], p[5], p[6], Math.max(p[7], p[5] + 1f), mRenderPaint);
        }
    }

    // Draws no value labels, unlike MPAndroidChart, which draws them through each sub-renderer
    // where the data allows.
    @Override
    public void drawValues(Canvas c) {
    }

    // Draws no line circles, which MPAndroidChart draws here for line sets that enable them.
    @Override
    public void drawExtras(Canvas c) {
    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        List<BarLineScatterCandleBubbleData> all = mChart.getData().getAllData();
        for (Highlight h : indices) {
            if (all.isEmpty()) return;
            BarLineScatterCandleBubbleData data = all.get(h.getDataIndex() >= 0 && h.getDataIndex() < all.size() ? h.getDataIndex() : 0);
            if (data instanceof MainPowerData) {
                mMainPowerRenderer.drawHighlighted(c, new Highlight[]{h});
                continue;
            }
            IBarLineScatterCandleBubbleDataSet set = (IBarLineScatterCandleBubbleDataSet) data.getDataSetByIndex(h.getDataSetIndex());
            Entry e = set == null || !set.isHighlightEnabled() ? null : set.getEntryForXValue(h.getX(), h.getY());
            if (e == null) continue;
            MPPointD pix = mChart.getTransformer(set.getAxisDependency()).getPixelForValues(e.getX(), e.getY());
            h.setDraw((float) pix.x, (float) pix.y);
            drawHighlightLines(c, (float) pix.x, (float) pix.y, set);
        }
    }
}
