/*
 * Immutable news item that formats its millisecond publishTime as date or time text.
 */
package com.garviria.ejc.model.bean

import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Date

data class LatestNewsInfo(
                       val content: String,
                       val publishTime: Long
) : Serializable {

    /**
     * Formats in the JVM default time zone, so the shown day can differ between devices.
     */
    fun getDate(): String {
        val f = SimpleDateFormat("yyyy-MM-dd")
        val d = Date(publishTime)
        return f.format(d)
    }

    fun getTime(): String {
        val f = SimpleDateFormat("HH:mm")
        val d = Date(publishTime)
        return f.format(d)
    }
}
