package com.garviria.gbchart.model;

import android.content.Context;

import com.garviria.gbchart.config.ThemeConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Intraday minute line: the price and average-price lines and the volume bars (in 手), against a
 * base value (the previous close) around which the price axis is kept symmetric.
 */
public class AvgDataParse extends DataParse {
    /** Minute points of one trading day, 09:30 to 11:30 and 13:01 to 15:00. */
    public static final int DAY_POINTS = 241;
    protected float baseValue;
    protected float permax, permin;

    public AvgDataParse(Context context) {
        super(context, LineType.avg);
    }

    public void setBaseValue(float baseValue) {
        this.baseValue = baseValue;
    }

    public float getBaseValue() {
        return baseValue;
    }

    @Override
    public void parseQuote(ArrayList<MinQuote> quotes) {
        datas = new ArrayList<>(quotes);
        Collections.reverse(datas);
        build();
    }

    /** A point of the last loaded minute replaces it; later ones are added. The caller's list is left as it is. */
    @Override
    public void append(List<MinQuote> quotes) {
        List<MinQuote> added = new ArrayList<>(quotes);
        Collections.reverse(added);
        for (MinQuote quote : added) {
            int last = datas.size() - 1;
            if (last >= 0 && datas.get(last).getTime() == quote.getTime()) {
                datas.set(last, quote);
            } else if (last < 0 || quote.getTime() > datas.get(last).getTime()) {
                datas.add(quote);
            }
        }
        build();
    }

    private void build() {
        ArrayList<Float> price = new ArrayList<>(), avg = new ArrayList<>(), vol = new ArrayList<>();
        ArrayList<Integer> volColors = new ArrayList<>();
        for (MinQuote quote : datas) {
            price.add(quote.getClosePx());
            avg.add(quote.getAvgPx());
            vol.add((float) (quote.getVolume() / 100));
            volColors.add(quote.getRedGreenFlag() < 0 ? ThemeConfig.themeConfig.common.down_color : ThemeConfig.themeConfig.common.up_color);
        }
        mIndexLineData = new ArrayList<>();
        mIndexLineData.add(new IndexLineData("分时", price, ThemeConfig.themeConfig.kline.ma_blue_color, false));
        mIndexLineData.add(new IndexLineData("均价", avg, ThemeConfig.themeConfig.kline.ma_yellow_color, false));
        mIndexLineData.add(new IndexLineData("成交量", vol, volColors, true));
        setXLabels();
    }

    protected void setXLabels() {
        xLabels.clear();
        xLabels.put(0, "09:30");
        xLabels.put(DAY_POINTS / 2, "11:30/13:00");
        xLabels.put(DAY_POINTS - 1, "15:00");
    }

    /** The x-axis length: one trading day. */
    public int getMaxCount() {
        return DAY_POINTS;
    }

    /** Largest volume, and the price range: the base value plus and minus the largest distance from it. */
    public void fixVolmaxAndPermaxmin() {
        volmax = 0;
        float distance = 0;
        for (MinQuote quote : datas) {
            volmax = Math.max(volmax, quote.getVolume());
            distance = Math.max(distance, Math.abs(quote.getClosePx() - baseValue));
            distance = Math.max(distance, Math.abs(quote.getAvgPx() - baseValue));
        }
        if (distance == 0) distance = Math.max(0.01f, baseValue * 0.01f);
        permax = baseValue + distance;
        permin = baseValue - distance;
    }

    public float getPermax() {
        return permax;
    }

    public float getPermin() {
        return permin;
    }
}
