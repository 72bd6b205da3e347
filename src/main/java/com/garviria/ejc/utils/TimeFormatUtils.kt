package com.garviria.ejc.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Dates for display; every time is in milliseconds since the epoch.
 */
object TimeFormatUtils {

    /**
     * How long ago: "刚刚" under a minute, then minutes and hours, else the date.
     */
    fun timeFormat(time: Long): String {
        val passed = System.currentTimeMillis() - time
        return when {
            passed < 60_000 -> "刚刚"
            passed < 3_600_000 -> "${passed / 60_000}分钟前"
            passed < 86_400_000 -> "${passed / 3_600_000}小时前"
            else -> format(time, "yyyy-MM-dd")
        }
    }

    fun getTime(time: Long) = format(time, "yyyy-MM-dd HH:mm")

    fun getCurrentSecond() = System.currentTimeMillis() / 1000

    fun getMonAndDayTime(time: Long) = format(time, "MM月dd日")

    fun getMonthDay(time: Long) = format(time, "MM-dd")

    fun getMonthDayHourMin(time: Long) = format(time, "MM-dd HH:mm")

    private fun format(time: Long, pattern: String) = SimpleDateFormat(pattern, Locale.CHINA).format(Date(time))
}
