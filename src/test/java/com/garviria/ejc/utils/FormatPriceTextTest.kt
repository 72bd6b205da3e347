package com.garviria.ejc.utils

import android.text.style.AbsoluteSizeSpan
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A price as the app shows it: "￥" and the decimals at the unit's size, the whole yuan at the price's. */
@RunWith(RobolectricTestRunner::class)
class FormatPriceTextTest {
    @Test
    fun theWholeYuanIsAtThePricesSize() {
        val text = formatPriceText(12.5, 12, 20)
        assertEquals("￥12.50", text.toString())
        assertEquals(setOf(Triple(0, 1, 12), Triple(1, 3, 20), Triple(3, 6, 12)),
                text.getSpans(0, text.length, AbsoluteSizeSpan::class.java).map { Triple(text.getSpanStart(it), text.getSpanEnd(it), it.size) }.toSet())
    }
}
