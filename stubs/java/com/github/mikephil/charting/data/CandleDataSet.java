// Stand-in for MPAndroidChart 3.0 and the fork this project extends (not served by any registry): the entries of one candle series with their rise / fall / flat colours and (fork) buy and sell bitmaps.
package com.github.mikephil.charting.data;

import android.graphics.Bitmap;
import android.graphics.Paint;

import com.github.mikephil.charting.interfaces.datasets.ICandleDataSet;

import java.util.List;

public class CandleDataSet extends LineScatterCandleRadarDataSet<CandleEntry> implements ICandleDataSet {
    private float mBarSpace = 0.1f;
    private boolean mShadowColorSameAsCandle, mDrawSellAndGetBitmap;
    private Paint.Style mIncreasingPaintStyle = Paint.Style.STROKE, mDecreasingPaintStyle = Paint.Style.FILL;
    /**
     * These start at 0, not at the library's ColorTemplate.COLOR_SKIP, which makes the renderer
     * use the set's own colour.
     */
    private int mIncreasingColor, mDecreasingColor, mNeutralColor;
    private Bitmap mIncreaseBitmap, mDecreaseBitmap;

    public CandleDataSet(List<CandleEntry> values, String label) { super(values, label); }

    /**
     * Stores any value, unlike the library, which clamps the space to 0 through 0.45.
     */
    public void setBarSpace(float space) { mBarSpace = space; }

    @Override public float getBarSpace() { return mBarSpace; }

    public void setShadowColorSameAsCandle(boolean same) { mShadowColorSameAsCandle = same; }

    public void setIncreasingPaintStyle(Paint.Style style) { mIncreasingPaintStyle = style; }

    @Override public Paint.Style getIncreasingPaintStyle() { return mIncreasingPaintStyle; }

    public void setDecreasingPaintStyle(Paint.Style style) { mDecreasingPaintStyle = style; }

    @Override public Paint.Style getDecreasingPaintStyle() { return mDecreasingPaintStyle; }

    public void setIncreasingColor(int color) { mIncreasingColor = color; }

    @Override public int getIncreasingColor() { return mIncreasingColor; }

    public void setDecreasingColor(int color) { mDecreasingColor = color; }

    @Override public int getDecreasingColor() { return mDecreasingColor; }

    public void setNeutralColor(int color) { mNeutralColor = color; }

    @Override public int getNeutralColor() { return mNeutralColor; }

    public void setDrawSellAndGetBitmap(boolean draw) { mDrawSellAndGetBitmap = draw; }

    public void setIncreaseBitmap(Bitmap bitmap) { mIncreaseBitmap = bitmap; }

    public void setDecreaseBitmap(Bitmap bitmap) { mDecreaseBitmap = bitmap; }
}
