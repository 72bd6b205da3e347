/*
 * Fills one line of text for the bar under a long-press highlight. The entry's position in the
 * chart data set indexes the same bar in the parsed list, and the bar's change is measured against
 * the previous bar's close.
 */
package com.garviria.gbchart.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.garviria.gbchart.config.ThemeConfig;
import com.garviria.gbchart.model.KlineDataParse;
import com.garviria.gbchart.model.MinQuote;

import java.util.Locale;

/** The bar under a long press on a K-line chart: date, open, high, low, close, change and volume (手). */
public class KlineDetailLongPressView extends TextView {

    public KlineDetailLongPressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(ThemeConfig.themeConfig.common.background);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public void setData(KlineDataParse dataParse, IDataSet dataSet, Entry entry) {
        int index = dataSet.getEntryIndex(entry);
        // An entry that is not found, or lies beyond the parsed list, leaves the text as it was.
        if (index < 0 || index >= dataParse.getDatas().size()) return;
        MinQuote quote = dataParse.getDatas().get(index);
        // The first bar has no previous close, so its own open is used: open 10.0 and close 10.2
        // give +2.00%.
        float prevClose = index > 0 ? dataParse.getDatas().get(index - 1).getClosePx() : quote.getOpenPx();
        // A zero previous close yields a change of 0, shown in the grid text colour.
        float change = prevClose == 0 ? 0 : (quote.getClosePx() - prevClose) / prevClose * 100;
        setText(String.format(Locale.ROOT, "%s  开 %.2f  高 %.2f  低 %.2f  收 %.2f  %+.2f%%  量 %d手",
                quote.getKlineTime(), quote.getOpenPx(), quote.getHighPx(), quote.getLowPx(), quote.getClosePx(), change, quote.getVolume() / 100));
        setTextColor(change > 0 ? ThemeConfig.themeConfig.common.up_color
                : change < 0 ? ThemeConfig.themeConfig.common.down_color : ThemeConfig.themeConfig.common.gridtext_color);
    }
}
