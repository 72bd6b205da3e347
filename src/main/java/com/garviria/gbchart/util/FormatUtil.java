package com.garviria.gbchart.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** Times in the market's time zone (China, UTC+8) and price text. */
public class FormatUtil {
    private static final TimeZone MARKET = TimeZone.getTimeZone("GMT+08:00");

    public static String formatData(long timeSec, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ROOT);
        format.setTimeZone(MARKET);
        return format.format(new Date(timeSec * 1000L));
    }

    /** A price with two decimals; text that is no number stays as it is. */
    public static String str2Str(String price) {
        try {
            return String.format(Locale.ROOT, "%.2f", Double.parseDouble(price));
        } catch (NumberFormatException e) {
            return price;
        }
    }

    /** Whether the second date opens a new month after the first. */
    public static boolean isFirstDayOfMonth(Date date, Date next) {
        Calendar a = Calendar.getInstance(MARKET), b = Calendar.getInstance(MARKET);
        a.setTime(date);
        b.setTime(next);
        return a.get(Calendar.MONTH) != b.get(Calendar.MONTH) || a.get(Calendar.YEAR) != b.get(Calendar.YEAR);
    }
}
