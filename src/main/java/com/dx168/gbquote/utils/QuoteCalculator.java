package com.dx168.gbquote.utils;

import com.dx168.gbquote.bean.Quote;

import java.util.Locale;

/** The change of a snapshot against its previous close. */
public class QuoteCalculator {

    /** Latest minus previous close, to the quote's decimal digits. */
    public static double computeUpdrop(Quote quote) {
        return MathUtils.scale(MathUtils.sub(quote.getLatestPxVal(), quote.getPrevClosePxVal()), quote.getDecimalDigits());
    }

    /** The change in percent with two decimals, e.g. "+1.23%" (the sign only when withSign). */
    public static String computeUpdropPercent(Quote quote, boolean withSign) {
        double prevClose = quote.getPrevClosePxVal();
        double percent = prevClose == 0 ? 0 : MathUtils.div(MathUtils.mul(computeUpdrop(quote), 100), prevClose, 2);
        return String.format(Locale.US, withSign && percent > 0 ? "+%.2f%%" : "%.2f%%", percent);
    }
}
