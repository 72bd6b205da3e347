package com.dx168.gbquote.utils;

/** Splits an id of the form MARKET.CODE, e.g. "SH.600000". */
public class QuoteUtils {

    /** "SH.600000" gives "SH"; an id without a dot has no market. */
    public static String extractMarket(String id) {
        int dot = id == null ? -1 : id.indexOf('.');
        return dot < 0 ? null : id.substring(0, dot);
    }

    /** "SH.600000" gives "600000"; an id without a dot is the code itself. */
    public static String extractStockId(String id) {
        return id == null ? null : id.substring(id.indexOf('.') + 1);
    }
}
