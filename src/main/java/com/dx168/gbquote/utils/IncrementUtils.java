package com.dx168.gbquote.utils;

import com.dx168.gbquote.bean.GGQuote;

/** Whether a snapshot changed a part of the one before it (QuoteProvider compares them on arrival). */
public class IncrementUtils {

    public static boolean isLevelsChanged(GGQuote quote) {
        return quote.levelsChanged;
    }

    public static boolean isTradeVolumeChanged(GGQuote quote) {
        return quote.tradeVolumeChanged;
    }
}
