package com.garviria.ejc.utils

import android.widget.TextView
import com.dx168.gbquote.utils.Utils
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The change column of the quote lists and headers: its sign, two decimals, and the suspended and delisted states. */
@RunWith(RobolectricTestRunner::class)
class UpDownTextTest {
    /** A snapshot as the quote server sends it. */
    private fun quote(latest: String, prevClose: String, state: String = "") = Utils.parseQuoteList(JSONObject(
            """{"info":[{"I":"SH.600000","N":"浦发银行","ST":0,"latestPx":"$latest","prevClosePx":"$prevClose","decimalDigits":2$state}]}"""), false)[0]

    @Test
    fun theChangeShowsItsSignUnlessTheStockIsSuspendedOrDelisted() {
        val view = TextView(RuntimeEnvironment.getApplication())
        fun shown(quote: com.dx168.gbquote.bean.Quote?) = view.also { QuoteHelper.setStockUpDown(it, quote) }.text.toString()
        assertEquals("+0.95%", shown(quote("10.60", "10.50")))
        assertEquals("-1.00%", shown(quote("11.88", "12.00")))
        assertEquals("0.00%", shown(quote("10.50", "10.50")))
        assertEquals("停牌中", shown(quote("10.50", "10.50", ""","suspension":true""")))
        assertEquals("已退市", shown(quote("3.00", "3.10", ""","delist":true""")))
        assertEquals("0%", shown(null))
    }
}
