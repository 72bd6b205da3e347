/*
 * Checks chart calculations on hand-made input, with no views involved. It covers the V3 and V4
 * lines on flat prices and the order and range BIAS keeps for a history load. It also covers the
 * ChartUtil builders, which make entries from a start index, and a candle set built from no days.
 */
package com.garviria.gbchart

import android.graphics.Color
import com.garviria.gbchart.index.line.BIAS
import com.garviria.gbchart.model.IndexLineData
import com.garviria.gbchart.model.IndexQuote
import com.garviria.gbchart.model.KlineDataParse
import com.garviria.gbchart.model.LineType
import com.garviria.gbchart.model.MinQuote
import com.garviria.gbchart.model.QueryType
import com.garviria.gbchart.util.ChartUtil
import com.garviria.gbchart.util.IndexTagUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The chart calculations on plain input. */
@RunWith(RobolectricTestRunner::class)
class ChartCalculationsTest {
    /**
     * One bar with only the four prices set; every other MinQuote field keeps its default.
     */
    private fun quote(high: Float, low: Float, open: Float, close: Float) =
            MinQuote().apply { highPx = high; lowPx = low; openPx = open; closePx = close }

    @Test
    fun flatWindowsKeepTheV3AndV4LinesFinite() {
        // 28 identical bars give windows whose high equals their low, followed by one bar that
        // moves; for these 29 bars each line must hold 2 values, all finite.
        val quotes = List(28) { quote(10f, 10f, 10f, 10f) } + quote(12f, 10f, 10.5f, 11f)
        for (line in listOf(IndexTagUtil.calculateV3(quotes), IndexTagUtil.calculateV4(quotes))) {
            assertEquals(2, line.size)
            assertTrue(line.toString(), line.all { it.isFinite() })
        }
    }

    @Test
    fun biasKeepsAHistoryWithNothingBeforeItAndTheMaximumOfNegativeValues() {
        val bias = BIAS()
        // All values are negative, so the expected maximum, -1, lies below zero.
        val quotes = arrayListOf(-3f, -1f, -2f).map { v -> IndexQuote().also { it.BIAS12 = v } }
        bias.setDatas("SH.600000", LineType.k1dbr, ArrayList(quotes), "BIAS", QueryType.HISTORY)
        // Loaded as HISTORY with nothing earlier, the values come back reversed: -3, -1, -2 read
        // as -2, -1, -3.
        assertEquals(listOf(-2f, -1f, -3f), bias.getData("SH.600000", LineType.k1dbr, "BIAS").map { it.BIAS12 })
        assertEquals(-1f, bias.maxValue)
        assertEquals(-3f, bias.minValue)
    }

    @Test
    fun entriesStartAtFirstShowAndAnEmptySgChartBuilds() {
        // Start 1 and end 3 take indices 1 and 2, the values 2 and 3.
        val bars = ChartUtil.newBarEntryList(IndexLineData("VOL", arrayListOf(1f, 2f, 3f), Color.RED, true), 1, 3)
        assertEquals(listOf(2f, 3f), bars.map { it.y })
        val index = (1..3).map { v -> IndexQuote().also { it.V3 = v.toFloat(); it.VAR3 = v.toFloat() } }
        assertEquals(listOf(2f, 3f), ChartUtil.newBarStickEntries(index, 1, 3).map { it.open })
        assertEquals(listOf(2f, 3f), ChartUtil.newMainPowerEntries(index, 1, 3).map { it.y })
        val context = RuntimeEnvironment.getApplication()
        // parseQuote puts the newest first: closes 3, 2, 1
        val days = KlineDataParse(context, LineType.k1dbr).apply { parseQuote(arrayListOf(quote(2f, 1f, 1f, 1f), quote(3f, 1f, 2f, 2f), quote(4f, 1f, 3f, 3f))) }
        // With closes held as 3, 2, 1, start index 1 makes the first candle the one closing at 2.
        assertEquals(2f, ChartUtil.newCandleData(days, 1, 3, false, false).getDataSetByIndex(0).getEntryForIndex(0).close)
        val none = KlineDataParse(context, LineType.k1dbr).apply { parseQuote(arrayListOf()) }
        // An empty parse with the range 0 to 0 still builds a data set, with zero entries.
        assertEquals(0, ChartUtil.newCandleData(none, 0, 0, false, true).getDataSetByIndex(0).entryCount)
    }
}
