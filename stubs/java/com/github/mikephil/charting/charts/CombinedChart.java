// Stand-in for MPAndroidChart 3.0 and the fork this project extends (not served by any registry): a chart drawing line, bar, candle and (fork) main-power data together in a draw order.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.MainPowerData;
import com.github.mikephil.charting.interfaces.dataprovider.MainPowerDataProvider;
import com.github.mikephil.charting.renderer.CombinedChartRenderer;

public class CombinedChart extends BarLineChartBase<CombinedData> implements MainPowerDataProvider {
    public enum DrawOrder { BAR, BUBBLE, LINE, CANDLE, SCATTER }

    /** No initializer: a subclass may set it before init() (which runs inside the constructor). */
    protected DrawOrder[] mDrawOrder;

    public CombinedChart(Context context) { this(context, null); }

    public CombinedChart(Context context, AttributeSet attrs) { this(context, attrs, 0); }

    public CombinedChart(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    @Override
    protected void init() {
        super.init();
        if (mDrawOrder == null) mDrawOrder = new DrawOrder[]{DrawOrder.BAR, DrawOrder.BUBBLE, DrawOrder.LINE, DrawOrder.CANDLE, DrawOrder.SCATTER};
        mRenderer = new CombinedChartRenderer(this, mAnimator, mViewPortHandler);
    }

    /** A null or empty order leaves the current one. */
    public void setDrawOrder(DrawOrder[] order) {
        if (order != null && order.length > 0) mDrawOrder = order;
    }

    public DrawOrder[] getDrawOrder() { return mDrawOrder; }

    public LineData getLineData() { return mData == null ? null : mData.getLineData(); }

    public BarData getBarData() { return mData == null ? null : mData.getBarData(); }

    public CandleData getCandleData() { return mData == null ? null : mData.getCandleData(); }

    @Override
    public MainPowerData getMainPowerData() { return mData == null ? null : mData.getMainPowerData(); }
}
