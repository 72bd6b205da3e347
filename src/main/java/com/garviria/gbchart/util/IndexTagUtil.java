/*
 * Computes indicator series from MinQuote lists and wraps the KK series as chart line data through
 * ChartUtil. Most series rest on calculateSMA, a recursive smoothing whose seed is 0. RSV looks
 * back over 10 quotes and VAR2A/VAR2B over 28, so their outputs are shorter than the input: output
 * index j belongs to quote j+9 or j+27 respectively. KK and DD smooth RSV further; V3 and V4 apply
 * three EMA passes to VAR2A and VAR2B.
 */
package com.garviria.gbchart.util;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.garviria.gbchart.config.ThemeConfig;
import com.garviria.gbchart.model.DataParse;
import com.garviria.gbchart.model.IndexLineData;
import com.garviria.gbchart.model.MinQuote;

import java.util.ArrayList;
import java.util.List;

public class IndexTagUtil {

    /**
     * Scans the range linearly with both ends inclusive. If start is past end, the loop does not
     * run and Float.MIN_VALUE comes back.
     */
    public static float calculateHighPrice(List<MinQuote> entries, int startPosition, int endPosition) {
        float result = Float.MIN_VALUE;
        while (startPosition <= endPosition) {
            float highPx = entries.get(startPosition).getHighPx();
            if (result < highPx) {
                result = highPx;
            }
            startPosition++;
        }
        return result;
    }

    /**
     * Both ends are inclusive. An empty range (start past end) returns Float.MAX_VALUE.
     */
    public static float calculateHLowPrice(List<MinQuote> entries, int startPosition, int endPosition) {
        float result = Float.MAX_VALUE;
        while (startPosition <= endPosition) {
            float lowPx = entries.get(startPosition).getLowPx();
            if (result > lowPx) {
                result = lowPx;
            }
            startPosition++;
        }
        return result;
    }

    /**
     * Applies Y = (M*X + (N-M)*Y')/N with Y' = 0 for the first element, and the output has the
     * same length as the input. For example, input [50, 80] with n=5, m=1 gives 50/5 = 10, then
     * (80 + 4*10)/5 = 24. With n = 0 the float division gives infinity or NaN.
     */
    public static List<Float> calculateSMA(List<Float> entries, int n, int m) {
        int length = entries.size();
        List<Float> result = new ArrayList<>();
        for (int i = 0; i < length; i++) {
            float x = i == 0 ? 0 : result.get(result.size() - 1);
            result.add((entries.get(i) * m + (n - m) * x) / n);
        }
        return result;
    }

    /**
     * Runs the same recurrence n times on one constant input, so the values climb toward entry.
     * For example, entry 10 with n=3, m=1 gives 3.33, 5.56, 7.04.
     */
    public static List<Float> calculateSingleSMA(Float entry, int n, int m) {
        List<Float> result = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            float x = i == 0 ? 0 : result.get(result.size() - 1);
            result.add((entry * m + (n - m) * x) / n);
        }
        return result;
    }

    // KK=SMA(3*KDJK-2*KDJD,N2,1);
    public static List<Float> calculateKK(List<MinQuote> datas) {
        List<Float> result = new ArrayList<>();
        // KDJK=4/5*KDJK_1+1/5*RSV;
        List<Float> RSV = calculateRSV(datas);
        List<Float> KDJK = calculateSMA(RSV, 5, 1);
        List<Float> KDJD = calculateSMA(KDJK, 3, 1);
        //KDJD=2/3*KDJD_1+1/3*KDJK;
        for (int i = 0; i < KDJK.size(); i++) {
            // KDJK and KDJD both come from RSV through length-preserving SMA, so index i lines up
            // in both. The result has size-9 values, and none when there are fewer than 10 quotes.
            result.add(3 * KDJK.get(i) - 2 * KDJD.get(i));
        }
        // KK=SMA(3*KDJK-2*KDJD,N2,1);
        return calculateSMA(result, 3, 1);
    }

    // DD=SMA(KK,N3,1);
    public static List<Float> calculateDD(List<MinQuote> datas) {
        // A further SMA(3,1) pass over KK, so DD has the same length as KK and lags behind it.
        return calculateSMA(calculateKK(datas), 3, 1);
    }

    /**
     * =(收盘价-MIN(最低价,N))/(MAX(最高价,N)-MIN(最低价,N))*100
     * =(Cn-Ln)/(Hn-Ln)×100
     */
    public static List<Float> calculateRSV(List<MinQuote> datas) {
        // Each window covers quotes i-9 through i, ten quotes inclusive, so the first RSV value
        // belongs to quote 9.
        List<Float> RSV = new ArrayList<>();
        for (int i = 9; i < datas.size(); i++) {
            float closePx = datas.get(i).getClosePx();
            int position = i - 9;
            float RSVn = calculateRSV(closePx, calculateHLowPrice(datas, position, i), calculateHighPrice(datas, position, i));
            RSV.add(RSVn);
        }
        return RSV;
    }

    /**
     * 计算 RSV
     *
     * @param closePriceToD 今日收盘价格 (Pt)
     * @param lowPriceNLow  最近 N 日内最低价格 (Ln)
     * @param nHighPrice    最近 N 日内最高价格 (Hn)
     * @return 返回计算好的 RSV
     */
    public static float calculateRSV(float closePriceToD, float lowPriceNLow, float nHighPrice) {
        // A flat window would make the denominator zero, so 0 is returned instead.
        if (nHighPrice == lowPriceNLow) {
            return 0;
        }
        return (closePriceToD - lowPriceNLow) / (nHighPrice - lowPriceNLow) * 100;
    }

    /**
     * firstShow and currentHighIndex index into the KK list, which is 9 shorter than datas, and
     * the window is capped to KK's size.
     */
    public static LineData newIndexLineData(DataParse dataParse, YAxis.AxisDependency axisDependency, int firstShow, int currentHighIndex) {
        List<ILineDataSet> dataSets = new ArrayList<>();
        List<MinQuote> datas = dataParse.getDatas();

        List<Float> kk = calculateKK(datas);
        // The "windIndex" name selects the circled style on a non-left axis and gives an x offset
        // of 0.
        IndexLineData kkLine = new IndexLineData("windIndex", kk, ThemeConfig.themeConfig.kline.ma_red_color, false);

        LineDataSet lineDataSet = ChartUtil.newLineDataSetFromIndexData(kkLine, axisDependency, firstShow, currentHighIndex);
        lineDataSet.setHighLightColor(ThemeConfig.themeConfig.avg.high_light_color);
        lineDataSet.setHighlightPointColor(ThemeConfig.themeConfig.avg.high_light_point_color);
        dataSets.add(lineDataSet);
        return new LineData(dataSets);
    }

    /**
     * An EMA expressed as SMA(N+1, 2), which gives Y = (2X + (N-1)Y')/(N+1). For example, n=5
     * becomes SMA(6,2). Because the seed is 0, the early values start low.
     */
    public static List<Float> calculateEMA(List<Float> entries, int n) {
        return calculateSMA(entries, n + 1, 2);
    }

    public static List<Float> calculateVAR2A(List<MinQuote> minQuotes) {
        List<Float> var1AA = new ArrayList<>();
        // Windows span 28 quotes, i-27 through i. The first value belongs to quote 27. A flat
        // window would divide by zero, so its ratio counts as 0, as in calculateRSV.
        for (int i = 27; i < minQuotes.size(); i++) {
            float LLV_24_Low = calculateHLowPrice(minQuotes, i - 27, i);
            float HHV_24_HIGH = calculateHighPrice(minQuotes, i - 27, i);
            // This equals (close - LLV)/(HHV - LLV)*100 + 100, which lies between 100 and 200 when
            // the close is inside the window. For example, LLV 10, HHV 20 and close 15 give 150.
            float var1a = HHV_24_HIGH == LLV_24_Low ? 100 : -1 * (LLV_24_Low - minQuotes.get(i).getClosePx()) / (HHV_24_HIGH - LLV_24_Low) * 100 + 100;
            var1AA.add(var1a);
        }
        return var1AA;
    }

    /**
     * Uses the same 28-quote window as calculateVAR2A but measures the open price instead of the
     * close.
     */
    public static List<Float> calculateVAR2B(List<MinQuote> minQuotes) {
        List<Float> var1BB = new ArrayList<>();
        for (int i = 27; i < minQuotes.size(); i++) {
            float LLV_24_Low = calculateHLowPrice(minQuotes, i - 27, i);
            float HHV_24_HIGH = calculateHighPrice(minQuotes, i - 27, i);
            float var1b = HHV_24_HIGH == LLV_24_Low ? 100 : -1 * (LLV_24_Low - minQuotes.get(i).getOpenPx()) / (HHV_24_HIGH - LLV_24_Low) * 100 + 100;
            var1BB.add(var1b);
        }
        return var1BB;
    }

    /**
     * Smooths with EMA 5, then EMA 3, then EMA 3. The output keeps the VAR2A length of size-27 and
     * is empty below 28 quotes.
     */
    public static List<Float> calculateV3(List<MinQuote> minQuotes) {
        List<Float> var1A = calculateVAR2A(minQuotes);
        List<Float> ema5 = calculateEMA(var1A, 5);
        List<Float> ema3 = calculateEMA(ema5, 3);
        return calculateEMA(ema3, 3);
    }

    public static List<Float> calculateV4(List<MinQuote> minQuotes) {
        List<Float> var1B = calculateVAR2B(minQuotes);
        List<Float> ema5 = calculateEMA(var1B, 5);
        List<Float> ema3 = calculateEMA(ema5, 3);
        return calculateEMA(ema3, 3);
    }

    /**
     * Computes |close - prevClose| and max(close, prevClose) for each quote, smooths each with
     * SMA(6,1), and returns their ratio times 100, one value per quote. For example, close 11 and
     * prevClose 10 on the first quote give (1/6)/(11/6)*100 ≈ 9.09. A zero smoothed maximum gives
     * 0/0, which is NaN.
     */
    public static List<Float> calculateVAR41(List<MinQuote> minQuotes) {
        List<Float> changes = new ArrayList<>();
        List<Float> maxPrices = new ArrayList<>();
        for (int i = 0; i < minQuotes.size(); i++) {
            float x = Math.abs(minQuotes.get(i).getClosePx() - minQuotes.get(i).getPrevClosePx());
            float y = Math.max(minQuotes.get(i).getClosePx(), minQuotes.get(i).getPrevClosePx());
            changes.add(x);
            maxPrices.add(y);
        }
        List<Float> result = new ArrayList<>();
        List<Float> smaChanges = calculateSMA(changes, 6, 1);
        List<Float> smaMaxPrices = calculateSMA(maxPrices, 6, 1);
        for (int i = 0; i < minQuotes.size(); i++) {
            result.add((smaChanges.get(i) / smaMaxPrices.get(i)) * 100);
        }
        return result;
    }

    /**
     * Builds the same single "windIndex" KK line, with the same highlight colors, as
     * newIndexLineData.
     */
    public static LineData newIndexCandleData(DataParse dataParse, YAxis.AxisDependency axisDependency, int firstShow, int currentHighIndex) {
        List<ILineDataSet> dataSets = new ArrayList<>();
        List<MinQuote> datas = dataParse.getDatas();

        List<Float> kk = calculateKK(datas);
        IndexLineData kkLine = new IndexLineData("windIndex", kk, ThemeConfig.themeConfig.kline.ma_red_color, false);

        LineDataSet lineDataSet = ChartUtil.newLineDataSetFromIndexData(kkLine, axisDependency, firstShow, currentHighIndex);
        lineDataSet.setHighLightColor(ThemeConfig.themeConfig.avg.high_light_color);
        lineDataSet.setHighlightPointColor(ThemeConfig.themeConfig.avg.high_light_point_color);
        dataSets.add(lineDataSet);

        return new LineData(dataSets);
    }
}
