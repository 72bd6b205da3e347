/*
 * Builds chart data objects for the MPAndroidChart library (line, bar, candle, and the
 * BarStickData and MainPowerData types from the same package) out of parsed quote and index
 * series, plus predicates on LineType. Every builder takes a window of a source list from
 * firstShow up to, but not including, currentHighIndex. It caps the upper bound at the list size
 * and renumbers x from 0, or from a fixed offset for the MA5, MA10 and MA20 lines. Each
 * IndexLineData goes to the line builders or the bar builders depending on its barLine flag.
 * Colors and highlight styling come from the shared ThemeConfig.themeConfig instance.
 */
package com.garviria.gbchart.util;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.BarStickData;
import com.github.mikephil.charting.data.BarStickDataSet;
import com.github.mikephil.charting.data.BarStickEntry;
import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.MainPowerData;
import com.github.mikephil.charting.data.MainPowerDataSet;
import com.github.mikephil.charting.data.MainPowerEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.garviria.gbchart.config.ThemeConfig;
import com.garviria.gbchart.index.Index;
import com.garviria.gbchart.model.DataParse;
import com.garviria.gbchart.model.IndexLineData;
import com.garviria.gbchart.model.IndexQuote;
import com.garviria.gbchart.model.KlineDataParse;
import com.garviria.gbchart.model.LineType;
import com.garviria.gbchart.model.MinQuote;

import java.util.ArrayList;
import java.util.List;

public class ChartUtil {
    /**
     * Only NaN is rejected, so positive and negative infinity both count as valid.
     */
    public static boolean isValidValue(float value) {
        return !Float.isNaN(value);
    }

    /**
     * hasFQType delegates here, so adding a type to this set also changes hasFQType.
     */
    public static boolean isDkChart(LineType lineType) {
        return lineType == LineType.k1dbr || lineType == LineType.k1wbr || lineType == LineType.k1Mbr;
    }

    /**
     * This is isDkChart without k1Mbr. newCandleData uses it to decide whether the sg-based candle
     * coloring may apply.
     */
    public static boolean isDWkChart(LineType lineType) {
        return lineType == LineType.k1dbr || lineType == LineType.k1wbr;
    }

    public static boolean isAvgLineType(LineType lineType) {
        return lineType == LineType.avg || lineType == LineType.avg5d;
    }

    /**
     * newCandleData only allows the four-color candle scheme when this returns false.
     */
    public static boolean isMinuteLineType(LineType lineType) {
        return lineType == LineType.k1m || lineType == LineType.k5m || lineType == LineType.k15m || lineType == LineType.k30m || lineType == LineType.k1h;
    }

    public static boolean hasFQType(LineType lineType) {
        return isDkChart(lineType);
    }

    /**
     * Collects only the series whose barLine is false; newBarData takes the rest, so each
     * IndexLineData ends up in exactly one of the two. A null index list gives an empty LineData.
     */
    public static LineData newLineData(DataParse dataParse, YAxis.AxisDependency axisDependency, int low, int high) {
        List<ILineDataSet> dataSets = new ArrayList<>();
        ArrayList<IndexLineData> indexLineDatas = dataParse.getIndexLineData();
        int size = indexLineDatas == null ? 0 : indexLineDatas.size();
        for (int i = 0; i < size; i++) {
            boolean barLine = indexLineDatas.get(i).barLine;
            if (!barLine) {
                dataSets.add(newLineDataSetFromIndexData(indexLineDatas.get(i), axisDependency, low, high));
            }
        }
        return new LineData(dataSets);
    }

    /**
     * Unlike newLineData, every series is taken whatever its barLine flag. Highlight colors are
     * set after the set is built, because on the right axis newMaLineDataSet sets none of its own.
     * Circles are turned on for every set.
     */
    public static LineData newIndexLineData(List<IndexLineData> indexLineDatas, YAxis.AxisDependency axisDependency, int low, int high) {
        List<ILineDataSet> dataSets = new ArrayList<>();
        for (int i = 0; i < indexLineDatas.size(); i++) {
            LineDataSet lineDataSet = newLineDataSetFromIndexData(indexLineDatas.get(i), axisDependency, low, high);
            lineDataSet.setHighLightColor(ThemeConfig.themeConfig.avg.high_light_color);
            lineDataSet.setHighlightPointColor(ThemeConfig.themeConfig.avg.high_light_point_color);
            lineDataSet.setDrawCircles(true);
            dataSets.add(lineDataSet);
        }
        return new LineData(dataSets);
    }

    /**
     * Every series is used as newLineDataSetFromIndexData builds it, with no extra styling.
     */
    public static LineData newTrendLineData(List<IndexLineData> indexLineDatas, YAxis.AxisDependency axisDependency, int low, int high) {
        List<ILineDataSet> dataSets = new ArrayList<>();
        for (int i = 0; i < indexLineDatas.size(); i++) {
            LineDataSet lineDataSet = newLineDataSetFromIndexData(indexLineDatas.get(i), axisDependency, low, high);
            dataSets.add(lineDataSet);
        }
        return new LineData(dataSets);
    }

    /**
     * Turning circles off here overrides the circle setting that newMaLineDataSet gives a series
     * labelled "windIndex".
     */
    public static LineData newPowerLineData(List<IndexLineData> indexLineDatas, YAxis.AxisDependency axisDependency, int low, int high) {
        List<ILineDataSet> dataSets = new ArrayList<>();
        for (int i = 0; i < indexLineDatas.size(); i++) {
            LineDataSet lineDataSet = newLineDataSetFromIndexData(indexLineDatas.get(i), axisDependency, low, high);
            lineDataSet.setDrawCircles(false);
            dataSets.add(lineDataSet);
        }
        return new LineData(dataSets);
    }

    /**
     * The style is chosen by axis and name. LEFT gives the filled, highlightable style of
     * newLineDataSet. Any other axis gives the stepped multi-color style when the name equals
     * Index.INDEX_TREND_RADAR, and otherwise the MA style. For example, a series named "MA5" on
     * the RIGHT axis goes to newMaLineDataSet with its single color.
     */
    public static LineDataSet newLineDataSetFromIndexData(IndexLineData indexLineData, YAxis.AxisDependency axisDependency, int firstShow, int currentHighIndex) {
        List<Entry> entryList = newEntryList(indexLineData, firstShow, currentHighIndex);
        if (axisDependency == YAxis.AxisDependency.LEFT) {
            return newLineDataSet(entryList, axisDependency, indexLineData.name, indexLineData.color, indexLineData.fillDrawble);
        } else {
            if (indexLineData.name.equals(Index.INDEX_TREND_RADAR)) {

                return newTrendLineDataSet(entryList, axisDependency, indexLineData.name, indexLineData.colors);
            } else {
                return newMaLineDataSet(entryList, axisDependency, indexLineData.name, indexLineData.color);
            }
        }
    }


    /**
     * Takes the whole colors list instead of one color and draws in STEPPED mode. Highlighting is
     * off, so taps on this series show no marker.
     */
    private static LineDataSet newTrendLineDataSet(List<Entry> entryList, YAxis.AxisDependency axisDependency, String label, ArrayList<Integer> colors) {
        LineDataSet lineDataSet = new LineDataSet(entryList, label);
        lineDataSet.setAxisDependency(axisDependency);
        lineDataSet.setDrawCircles(false);
        lineDataSet.setLineWidth(1f);
        lineDataSet.setDrawCircleHole(false);
        lineDataSet.setColors(colors);
        lineDataSet.setHighlightEnabled(false);
        lineDataSet.setMode(LineDataSet.Mode.STEPPED);
        lineDataSet.setDrawValues(false);
        return lineDataSet;
    }

    /**
     * MA5, MA10 and MA20 start at x = 4, 9 and 19, while newCandleEntries starts candles at x = 0.
     * For example, MA5 with firstShow 0, currentHighIndex 10 and 6 data values is capped to 6 and
     * yields x = 4..9 for data[0..5]. The offset is the same whatever firstShow is.
     */
    public static List<Entry> newEntryList(IndexLineData indexLineData, int firstShow, int currentHighIndex) {
        int firstX = 0;
        if (indexLineData.name.equals("MA5"))
            firstX = 4;
        else if (indexLineData.name.equals("MA10"))
            firstX = 9;
        else if (indexLineData.name.equals("MA20"))
            firstX = 19;
        List<Entry> entryList = new ArrayList<>();
        int size = indexLineData.data.size();
        // Capping at the series length keeps get(i) in range when this series is shorter than the
        // visible window. firstShow is not capped, and if it is at or past the capped bound the
        // loop adds nothing.
        currentHighIndex = Math.min(currentHighIndex, size);
        for (int i = firstShow, x = firstX; i < currentHighIndex; i++, x++) {
            entryList.add(new Entry(x, indexLineData.data.get(i)));
        }
        return entryList;
    }

    /**
     * Style for the left axis. The circle radius has an effect only if a caller turns circles on,
     * as newIndexLineData does. Fill is enabled only when a drawable is given.
     */
    public static LineDataSet newLineDataSet(List<Entry> entryList, YAxis.AxisDependency axisDependency, String label, int color, Drawable drawable) {
        LineDataSet lineDataSet = new LineDataSet(entryList, label);
        lineDataSet.setAxisDependency(axisDependency);
        lineDataSet.setDrawCircles(false);
        lineDataSet.setCircleRadius(2f);
        lineDataSet.setLineWidth(1f);
        lineDataSet.setDrawCircleHole(false);
        lineDataSet.setColor(color);
        lineDataSet.setHighlightEnabled(true);
        lineDataSet.setHighLightColor(ThemeConfig.themeConfig.avg.high_light_color);
        lineDataSet.setHighlightPointColor(ThemeConfig.themeConfig.avg.high_light_point_color);
        lineDataSet.setHighlightLineWidth(1f);
        lineDataSet.setDrawValues(false);
        if (drawable == null) {
            lineDataSet.setDrawFilled(false);
        } else {
            lineDataSet.setDrawFilled(true);//绘制范围（实际上就是面积图）
            lineDataSet.setFillDrawable(drawable);//设置渐变颜色
        }

        return lineDataSet;
    }

    /**
     * Style for the right axis, keyed on exact label matches. Only "windIndex" gets circles and
     * only "热度" gets highlighting; every other label gets neither.
     */
    public static LineDataSet newMaLineDataSet(List<Entry> entryList, YAxis.AxisDependency axisDependency, String label, int color) {
        LineDataSet lineDataSet = new LineDataSet(entryList, label);
        lineDataSet.setDrawCircles(label.equals("windIndex"));//是否在点上绘制小圆点
        lineDataSet.setLineWidth(1f);
        lineDataSet.setHighlightEnabled(label.equals("热度"));
        lineDataSet.setDrawCircleHole(false);//是否去掉点上面的空孔
        lineDataSet.setColor(color);//线的颜色
        lineDataSet.setDrawValues(false);//是否绘制数值
        lineDataSet.setAxisDependency(axisDependency);
        return lineDataSet;
    }

    /**
     * The counterpart of newLineData: only series with barLine true become bar sets. A null list
     * gives an empty BarData.
     */
    public static BarData newBarData(DataParse dataParse, int first, int high) {
        List<IBarDataSet> dataSets = new ArrayList<>();
        ArrayList<IndexLineData> indexLineDatas = dataParse.getIndexLineData();
        int size = indexLineDatas == null ? 0 : indexLineDatas.size();
        for (int i = 0; i < size; i++) {
            boolean barLine = indexLineDatas.get(i).barLine;
            if (barLine) {
                dataSets.add(newbarDataSetFromIndexData(indexLineDatas.get(i), first, high));
            }
        }
        return new BarData(dataSets);
    }

    /**
     * Every series becomes a bar set, whatever its barLine flag.
     */
    public static BarData newMasterAttackData(List<IndexLineData> indexLineDatas, int first, int high) {
        List<IBarDataSet> dataSets = new ArrayList<>();
        for (int i = 0; i < indexLineDatas.size(); i++) {
            dataSets.add(newbarDataSetFromIndexData(indexLineDatas.get(i), first, high));
        }
        return new BarData(dataSets);
    }

    public static BarDataSet newbarDataSetFromIndexData(IndexLineData indexLineData, int firstShow, int currentHighIndex) {
        BarDataSet barDataSet = newBarDataSet(newBarEntryList(indexLineData, firstShow, currentHighIndex), indexLineData.name, indexLineData.colors);
        barDataSet.setHighlightEnabled(true);//是否有高亮显示
        return barDataSet;
    }

    /**
     * Bars are always placed on the right axis, whatever axis the line builders were given.
     */
    public static BarDataSet newBarDataSet(List<BarEntry> barEntries, String label, ArrayList<Integer> colors) {
        BarDataSet barDataSet = new BarDataSet(barEntries, label);
        barDataSet.setAxisDependency(YAxis.AxisDependency.RIGHT);
        barDataSet.setHighLightColor(ThemeConfig.themeConfig.avg.high_light_color);
        barDataSet.setDrawValues(false);
        barDataSet.setColors(colors);
        return barDataSet;
    }

    /**
     * Unlike newEntryList there is no MA offset, so bar x always starts at 0 for index firstShow.
     */
    public static List<BarEntry> newBarEntryList(IndexLineData indexLineData, int firstShow, int currentHighIndex) {
        List<BarEntry> entryList = new ArrayList<>();
        int size = indexLineData.data.size();
        currentHighIndex = Math.min(currentHighIndex, size);
        for (int i = firstShow, x = 0; i < currentHighIndex; i++, x++) {
            entryList.add(new BarEntry(x, indexLineData.data.get(i)));
        }
        return entryList;
    }


    /**
     * Chooses one of three color schemes, testing them in order. The first is four-color, for
     * non-minute line types when hasFour is set. The second is sg-based with buy and sell bitmaps,
     * for isDWkChart types when hasGX is set and the first quote has an sg value. The third is the
     * theme's plain increasing, decreasing and neutral colors. Both per-quote color lists are
     * built over the full quote list, not over the visible window.
     */
    public static CandleData newCandleData(DataParse dataParse, int firstShow, int currentHighIndex, boolean hasFour, boolean hasGX) {
        ThemeConfig.Kline kline = ThemeConfig.themeConfig.kline;
        List<MinQuote> minQuoteList = dataParse.getDatas();
        ArrayList<CandleEntry> candleEntries = newCandleEntries(dataParse.getDatas(), firstShow, currentHighIndex);
        CandleDataSet candleDataSet = new CandleDataSet(candleEntries, "KLine");
        CandleData candleData = new CandleData(candleDataSet);
        candleDataSet.setShadowColorSameAsCandle(true);//阴影的颜色是否和当前k线一致
        candleDataSet.setBarSpace(0.1f);//bar space
        candleDataSet.setValueTextSize(10f);
        candleDataSet.setDrawValues(false);//是否在图上绘制数字
        candleDataSet.setAxisDependency(YAxis.AxisDependency.RIGHT);
        candleDataSet.setHighLightColor(kline.high_light_color);
        candleDataSet.setHighlightEnabled(true);
        candleDataSet.setIncreasingPaintStyle(Paint.Style.FILL);
        candleDataSet.setDecreasingPaintStyle(Paint.Style.FILL);
        // The three state colors are set to one shared constant, and a per-quote colors list is
        // supplied instead. A fourColor value other than BLUE, GREEN, RED or YELLOW maps to
        // Color.GRAY.
        if (!isMinuteLineType(dataParse.getLineType()) && hasFour) {
            candleDataSet.setIncreasingColor(1122867);
            candleDataSet.setDecreasingColor(1122867);
            candleDataSet.setNeutralColor(1122867);
            List<Integer> colors = new ArrayList<>();
            for (int i = 0; i < minQuoteList.size(); i++) {
                MinQuote minQuote = minQuoteList.get(i);
                colors.add(minQuote.getFourColor().equals("BLUE") ? kline.candle_blue_color :
                        minQuote.getFourColor().equals("GREEN") ? kline.candle_green_color :
                                minQuote.getFourColor().equals("RED") ? kline.candle_red_color :
                                        minQuote.getFourColor().equals("YELLOW") ? kline.candle_yellow_color : Color.GRAY);
            }
            candleDataSet.setColors(colors);
            candleDataSet.setDrawSellAndGetBitmap(false);
        } else if (isDWkChart(dataParse.getLineType()) && hasGX && !minQuoteList.isEmpty() && minQuoteList.get(0).getSg() != null) {
            candleDataSet.setIncreasingColor(1122867);
            candleDataSet.setDecreasingColor(1122867);
            candleDataSet.setNeutralColor(1122867);
            List<Integer> colors = new ArrayList<>();
            for (int i = 0; i < minQuoteList.size(); i++) {
                colors.add(minQuoteList.get(i).getSg().equals("1") ? kline.candle_increasing_color : kline.candle_decreasing_color);
            }
            candleDataSet.setColors(colors);
            // This branch requires dataParse to be a KlineDataParse, because the buy and sell
            // bitmaps are read from that subtype.
            KlineDataParse klineDataParse = (KlineDataParse) dataParse;
            candleDataSet.setIncreaseBitmap(klineDataParse.getGetPicture());
            candleDataSet.setDecreaseBitmap(klineDataParse.getSellPicture());
            candleDataSet.setDrawSellAndGetBitmap(true);
        } else {
            candleDataSet.setIncreasingColor(kline.candle_increasing_color);//设置收盘价高于开盘价（上涨）的填充色
            candleDataSet.setDecreasingColor(kline.candle_decreasing_color);
            candleDataSet.setNeutralColor(kline.candle_immobile_color);//设置开盘价等于收盘价的填充色
            candleDataSet.setDrawSellAndGetBitmap(false);
        }
        return candleData;
    }

    /**
     * Each CandleEntry takes high, low, open and close in that order from the same quote, and x
     * restarts at 0 for index firstShow.
     */
    private static ArrayList<CandleEntry> newCandleEntries(List<MinQuote> quoteList, int firstShow, int currentHighIndex) {
        ArrayList<CandleEntry> list = new ArrayList<>();
        int size = quoteList.size();
        currentHighIndex = Math.min(currentHighIndex, size);
        for (int i = firstShow, x = 0; i < currentHighIndex; i++, x++) {
            list.add(new CandleEntry(x, quoteList.get(i).getHighPx(), quoteList.get(i).getLowPx(), quoteList.get(i).getOpenPx(), quoteList.get(i).getClosePx()));
        }
        return list;
    }

    /**
     * Both directions are drawn as outlines (STROKE) with no gap between sticks (barSpace 0). The
     * decreasing color is fixed to white rather than taken from the theme.
     */
    public static BarStickData newBarStickData(List<IndexQuote> barStickDatas, int firstShow, int currentHighIndex) {
        ThemeConfig.Kline kline = ThemeConfig.themeConfig.kline;
        ArrayList<BarStickEntry> barStickEntries = newBarStickEntries(barStickDatas, firstShow, currentHighIndex);
        BarStickDataSet barStickDataSet = new BarStickDataSet(barStickEntries, "如影随行");
        BarStickData barStickData = new BarStickData(barStickDataSet);
        barStickDataSet.setShadowColorSameAsCandle(true);//阴影的颜色是否和当前k线一致
        barStickDataSet.setBarSpace(0f);//bar space
        barStickDataSet.setValueTextSize(10f);
        barStickDataSet.setDrawValues(false);//是否在图上绘制数字
        barStickDataSet.setAxisDependency(YAxis.AxisDependency.RIGHT);
        barStickDataSet.setHighLightColor(kline.high_light_color);
        barStickDataSet.setIncreasingPaintStyle(Paint.Style.STROKE);
        barStickDataSet.setDecreasingPaintStyle(Paint.Style.STROKE);
        barStickDataSet.setIncreasingColor(kline.candle_increasing_color);
        barStickDataSet.setDecreasingColor(Color.WHITE);
        barStickDataSet.setNeutralColor(kline.candle_decreasing_color);
        return barStickData;
    }

    public static ArrayList<BarStickEntry> newBarStickEntries(List<IndexQuote> barStickDatas, int firstShow, int currentHighIndex) {
        ArrayList<BarStickEntry> list = new ArrayList<>();
        int size = barStickDatas.size();
        currentHighIndex = Math.min(currentHighIndex, size);
        for (int i = firstShow, x = 0; i < currentHighIndex; i++, x++) {
            // Each entry takes V3, V4, WARN and GRAB from the same IndexQuote, in the argument
            // order of the BarStickEntry constructor.
            list.add(new BarStickEntry(x, barStickDatas.get(i).V3, barStickDatas.get(i).V4, barStickDatas.get(i).WARN, barStickDatas.get(i).GRAB));
        }
        return list;
    }


    /**
     * Styled like the bar-stick data, but the decreasing color is fixed to black, and bar space
     * and drawing of values are left at their defaults.
     */
    public static MainPowerData newMainPowerData(List<IndexQuote> mainPowerDatas, int firstShow, int currentHighIndex) {
        ThemeConfig.Kline kline = ThemeConfig.themeConfig.kline;
        ArrayList<MainPowerEntry> stickEntries = newMainPowerEntries(mainPowerDatas, firstShow, currentHighIndex);
        MainPowerDataSet mainPowerDataSet = new MainPowerDataSet(stickEntries, "主力强弱");
        MainPowerData mainPowerData = new MainPowerData(mainPowerDataSet);
        mainPowerDataSet.setAxisDependency(YAxis.AxisDependency.RIGHT);
        mainPowerDataSet.setHighLightColor(kline.high_light_color);
        mainPowerDataSet.setIncreasingPaintStyle(Paint.Style.STROKE);
        mainPowerDataSet.setDecreasingPaintStyle(Paint.Style.STROKE);
        mainPowerDataSet.setIncreasingColor(kline.candle_increasing_color);
        mainPowerDataSet.setDecreasingColor(Color.BLACK);
        mainPowerDataSet.setNeutralColor(kline.candle_decreasing_color);
        return mainPowerData;
    }

    public static ArrayList<MainPowerEntry> newMainPowerEntries(List<IndexQuote> mainPowerDatas, int firstShow, int currentHighIndex) {
        ArrayList<MainPowerEntry> list = new ArrayList<>();
        int size = mainPowerDatas.size();
        currentHighIndex = Math.min(currentHighIndex, size);
        // The window is capped to the quote list the same way as in the other builders, and eight
        // fields of each IndexQuote are passed in constructor order.
        for (int i = firstShow, x = 0; i < currentHighIndex; i++, x++) {
            IndexQuote indexQuote = mainPowerDatas.get(i);
            list.add(new MainPowerEntry(x, indexQuote.AA, indexQuote.BEAR, indexQuote.VAR3, indexQuote.VAR4, indexQuote.VAR5, indexQuote.VAR8, indexQuote.WARN, indexQuote.YY));
        }
        return list;
    }

    public static List<MinQuote> fixMinuteKLineDataWithQuotePrice(List<MinQuote> kLineData, float yesterdayClsPx, LineType lineType) {
        return kLineData;
    }
}
