/*
 * Runs the chart fragments inside a bare FragmentActivity against a stub quote server fed from
 * charts.json, then compares what the charts, order book and trade list show with values computed
 * from that same JSON. Before each test the server starts and QuoteProvider is pointed at its
 * port. host then adds the fragment, gives it the stock id and forwards each quote of that stock
 * to it, and the tests wait with awaitMain for loads that land later. Several tests switch to the
 * day K-line tab, touch the charts, or draw the screen to a PNG. After each test the activity is
 * destroyed and the server stopped.
 */
package com.garviria.gbchart

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import com.dx168.gbquote.QuoteProvider
import com.dx168.gbquote.bean.Category
import com.dx168.gbquote.bean.GGQuote
import com.dx168.gbquote.bean.Quote
import com.dx168.gbquote.core.GBResponseHandler
import com.dx168.gbquote.quote.OnQuoteListener
import com.garviria.gbchart.chart.AvgChartView
import com.garviria.gbchart.chart.AvgVolumeChartView
import com.garviria.gbchart.chart.KlineChartView
import com.garviria.gbchart.chart.KlineVolumeChartView
import com.garviria.gbchart.model.DetailQuote
import com.garviria.gbchart.view.GbTextContainer
import com.garviria.gbchart.view.IndexSwitchHelper
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.LineDataSet
import com.google.gson.Gson
import org.json.JSONArray
import org.json.JSONObject
import com.garviria.ejc.awaitMain
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import java.io.File
import java.io.FileOutputStream
import java.net.ServerSocket
import java.time.Duration

/** The chart fragments in a plain host that feeds them the quotes of one stock, as the stock screen does. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ChartFragmentsTest {
    /**
     * The stock that host registers for quotes and that each fragment is given.
     */
    private val id = "SH.600000"
    /**
     * One JSON feeds both the stub server and the expected values, so each check compares the
     * screen with its own source.
     */
    private val data = javaClass.getResource("/charts.json")!!.readText()
    /**
     * The first stock's arrays (minutes, days, levels, ticks) that rows reads by key.
     */
    private val stock = JSONObject(data).getJSONObject("quotes").getJSONArray("stocks").getJSONObject(0)
    private lateinit var server: StubServer
    /**
     * Null until host runs; stop destroys an activity only when a test built one.
     */
    private var controller: ActivityController<FragmentActivity>? = null

    @Before
    fun startServer() {
        // The quote port is read back from the started server rather than fixed.
        server = StubServer.start(data.reader(), 0, 0)
        // Must come before host, whose register call goes through QuoteProvider.
        QuoteProvider.init("127.0.0.1", server.quotePort())
    }

    @After
    fun stop() {
        controller?.destroy()
        server.stop()
    }

    /**
     * The fragment gets its view first, then its stock id, and only then are quotes registered, so
     * every quote reaches a fragment that knows its stock. The two lambdas let one helper serve
     * fragment classes that share no interface.
     */
    private fun <F : Fragment> host(fragment: F, setStockId: (F) -> Unit, onNewQuote: (F, Quote) -> Unit): F {
        controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val activity = controller!!.get()
        // commitNow brings the fragment up to a created view before returning; a plain commit
        // would leave fragment.view null for the lines that follow.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        setStockId(fragment)
        // Each quote for this Category is handed straight to the fragment through onNewQuote.
        QuoteProvider.getInstance().register(activity, Category(id), OnQuoteListener { onNewQuote(fragment, it) })
        return fragment
    }

    /**
     * Depth-first search for the first TextView whose text equals text exactly; it gives null when
     * no view matches.
     */
    private fun View.withText(text: String): View? = when {
        this is TextView && this.text.toString() == text -> this
        this is ViewGroup -> (0 until childCount).asSequence().mapNotNull { getChildAt(it).withText(text) }.firstOrNull()
        else -> null
    }

    /**
     * Each row of the array under key as its own JSONArray; in minutes and days, column 1 is open,
     * 2 high, 3 low, 4 close and 5 volume.
     */
    private fun rows(key: String): List<JSONArray> = stock.getJSONArray(key).let { a -> (0 until a.length()).map { a.getJSONArray(it) } }

    /** Draws the screen (so the chart views and renderers run) and keeps it as a PNG. */
    private fun drawScreen(name: String) {
        val decor = controller!!.get().window.decorView
        // The bitmap takes the decor's laid-out size; a zero width or height would make
        // createBitmap throw.
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        // Written to the directory named by the system property screenshot.dir, else
        // target/screenshots, with name as the file name.
        val out = File(System.getProperty("screenshot.dir", "target/screenshots"), "$name.png")
        out.parentFile.mkdirs()
        FileOutputStream(out).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    @Test
    fun intradayChartHoldsOnePointPerMinute() {
        val fragment = host(OptChartFragment(), { it.setStockId(it.activity, id) }, { f, q -> f.onNewQuote(q) })
        val root = fragment.view!!
        val avg = root.findViewById<AvgChartView>(R.id.chart_avg_view)!!
        val volume = root.findViewById<AvgVolumeChartView>(R.id.avg_volumn_chart_view)!!
        val minutes = rows("minutes")
        // The wait is on the volume bar count; the price line is then expected to be full as well.
        awaitMain { volume.barData?.getDataSetByIndex(0)?.entryCount == minutes.size }
        val price = avg.lineData.getDataSetByIndex(0)
        assertEquals(minutes.size, price.entryCount)
        // The last minute's close is the last point of the price line.
        assertEquals(minutes.last().getDouble(4), price.getEntryForIndex(minutes.size - 1).y.toDouble(), 1e-4)
        // The bar shows column 5 divided by 100: a row with 12300 gives a bar of 123.
        assertEquals(minutes[3].getLong(5) / 100.0, volume.barData.getDataSetByIndex(0).getEntryForIndex(3).y.toDouble(), 1e-4)
        drawScreen("chart_intraday")
    }

    @Test
    fun dayKlineHoldsOneCandlePerDayWithItsMa5() {
        val fragment = host(OptChartFragment(), { it.setStockId(it.activity, id) }, { f, q -> f.onNewQuote(q) })
        val root = fragment.view!!
        // The first intraday load is awaited so the tab switch does not race it.
        awaitMain { root.findViewById<AvgChartView>(R.id.chart_avg_view)!!.lineData != null }
        // Clicking the tab labelled 日K switches the fragment to day bars.
        root.findViewById<View>(R.id.tab)!!.withText("日K")!!.performClick()
        val kline = root.findViewById<KlineChartView<*>>(R.id.chart_module_kline_chart_view)!!
        val days = rows("days")
        awaitMain { kline.candleData?.getDataSetByIndex(0)?.entryCount == days.size }
        val candles = kline.candleData.getDataSetByIndex(0)
        // The third candle closes at the third day row's close.
        assertEquals(days[2].getDouble(4), candles.getEntryForIndex(2).close.toDouble(), 1e-4)
        val ma5 = kline.lineData.getDataSetByIndex(0) as LineDataSet
        assertEquals("MA5", ma5.label)
        // MA5 at x = 4 is the mean of the first five closes; for example, closes 10, 11, 12, 13
        // and 14 give 12.
        val mean = (0..4).sumOf { days[it].getDouble(4) } / 5
        assertEquals(mean, ma5.getEntryForXValue(4f, Float.NaN).y.toDouble(), 1e-4)
        // The line starts at x = 4, since a five-day mean needs five days.
        assertEquals(4f, ma5.getEntryForIndex(0).x)
        drawScreen("chart_day_kline")
    }

    /** Day K-line bars as the server builds them: the stored days, then today's bar made from its minutes. */
    private fun bars(): List<DoubleArray> {
        val minutes = rows("minutes")
        // Today's bar: 0 for the date, the first minute's open, the highest high, the lowest low,
        // the last close and the summed volume.
        val today = doubleArrayOf(0.0, minutes.first().getDouble(1), minutes.maxOf { it.getDouble(2) }, minutes.minOf { it.getDouble(3) },
                minutes.last().getDouble(4), minutes.sumOf { it.getDouble(5) })
        // The last stored day is replaced by today's bar; column 0 is set to 0 because no formula
        // below reads it.
        return rows("days").dropLast(1).map { r -> DoubleArray(6) { if (it == 0) 0.0 else r.getDouble(it) } } + listOf(today)
    }

    @Test
    fun indexLinesGiveTheirFormulaAtOneBar() {
        // The same checks run on MGChartFragment, which offers the five indices named below.
        val fragment = host(MGChartFragment(), { it.setStockId(it.activity, id) }, { f, q -> f.onNewQuote(q) })
        val root = fragment.view!!
        awaitMain { root.findViewById<AvgChartView>(R.id.chart_avg_view)!!.lineData != null }
        root.findViewById<View>(R.id.tab)!!.withText("日K")!!.performClick()
        val kline = root.findViewById<KlineChartView<*>>(R.id.chart_module_kline_chart_view)!!
        val sub = root.findViewById<KlineVolumeChartView<*>>(R.id.chart_sub_kline_chart_view)!!
        val b = bars()
        // b holds one row per day including today's, so the candle count must equal its size.
        awaitMain { kline.candleData?.getDataSetByIndex(0)?.entryCount == b.size }
        val names = listOf("风控大师", "主力强弱", "如影随行", "趋势雷达", "主力出击")
        // Puts the five index names into the switch, where they become clickable texts.
        fragment.setIndexInfo(names)
        // k is the bar just before today's: with 30 bars, k is 28.
        val k = b.size - 2
        // Mean of column col over the n bars ending at i, or fewer at the start; for example,
        // ma(2, 5, 4) averages the closes of bars 0 to 2.
        fun ma(i: Int, n: Int, col: Int) = (maxOf(0, i - n + 1)..i).map { b[it][col] }.average()
        // Each of the five bars up to k gives (close − open) × volume; a close of 10.5, an open of
        // 10 and a volume of 1000 give 500.
        val flows = (k - 4..k).map { (b[it][4] - b[it][1]) * b[it][5] }
        val plus = flows.filter { it > 0 }.sum()
        // The outflow as a positive amount, so the two sums can be compared by their ratio.
        val negative = -flows.filter { it < 0 }.sum()
        // Expected values at bar k, in order: the percentage gap between the close and its 12-bar
        // mean; the volume over its 5-bar mean; the 5-bar close mean; 8 or 2 as the close is or is
        // not below that mean; the inflow when it is at least 1.2 times the outflow, else the
        // outflow.
        val expected = mapOf(
                "风控大师" to (b[k][4] - ma(k, 12, 4)) / ma(k, 12, 4) * 100,
                "主力强弱" to b[k][5] / ma(k, 5, 5),
                "如影随行" to ma(k, 5, 4),
                "趋势雷达" to if (b[k][4] >= ma(k, 5, 4)) 8.0 else 2.0,
                "主力出击" to if (plus / negative >= 1.2) plus else negative)
        val switch = root.findViewById<IndexSwitchHelper>(R.id.chart_switch)!!
        for (name in names) {
            switch.withText(name)!!.performClick()
            // the value at bar k of the part of the sub chart that shows this index
            val value: () -> Double? = {
                val d = sub.data
                when (name) {
                    "主力强弱" -> d?.mainPowerData?.let { d.lineData?.getDataSetByIndex(1) }?.getEntryForIndex(k)?.y?.toDouble()
                    "如影随行" -> d?.candleData?.getDataSetByIndex(0)?.getEntryForIndex(k)?.open?.toDouble()
                    "主力出击" -> d?.barData?.getDataSetByIndex(0)?.takeIf { (it as BarDataSet).label == name }
                            ?.getEntryForIndex(k)?.y?.toDouble()
                    else -> (d?.lineData?.getDataSetByIndex(0) as LineDataSet?)?.takeIf { it.label == name }?.getEntryForIndex(k)?.y?.toDouble()
                }
            }
            // The sub chart may fill later, so the test waits until the part exists and, where a
            // label is checked, that label names this index.
            awaitMain { value() != null }
            // The 主力出击 value is a sum of price differences times volumes, so it gets a tolerance
            // of 1.0; the other indices get 0.006.
            assertEquals(name, expected.getValue(name), value()!!, if (name == "主力出击") 1.0 else 0.006)
            // Each pass overwrites the same file, so the PNG keeps the last index shown.
            drawScreen("chart_index")
        }
    }

    @Test
    fun dcfsShowsTheFiveBidAndAskLevels() {
        val fragment = host(OptChartFragment(), { it.setStockId(it.activity, id) }, { f, q -> f.onNewQuote(q) })
        // DCFSFragment is a child fragment, found under its simple class name as its tag.
        val dcfs = fragment.childFragmentManager.findFragmentByTag(DCFSFragment::class.java.simpleName)!!.view!!
        val top = dcfs.findViewById<GbTextContainer>(R.id.top_content)!!
        val bottom = dcfs.findViewById<GbTextContainer>(R.id.bottom_content)!!
        // Five rows in each container: asks on top, bids below.
        awaitMain { top.childCount == 5 && bottom.childCount == 5 }
        val latest = rows("minutes").last().getDouble(4)
        val levels = stock.getJSONArray("levels")
        fun row(container: GbTextContainer, i: Int) = (0..2).map { ((container.getChildAt(i) as LinearLayout).getChildAt(it) as TextView).text.toString() }
        for (i in 0 until 5) {
            // Ask n shows latest + 0.01·n and bid n shows latest − 0.01·(n − 1), so with a latest
            // price of 10.00, 卖1 reads 10.01 and 买1 reads 10.00. Volumes are level values divided
            // by 100 in whole numbers, and the asks run from 5 at the top down to 1 in row 4.
            assertEquals(listOf("卖${i + 1}", "%.2f".format(latest + 0.01 * (i + 1)), "${levels.getJSONArray(i).getLong(0) / 100}"), row(top, 4 - i))
            assertEquals(listOf("买${i + 1}", "%.2f".format(latest - 0.01 * i), "${levels.getJSONArray(i).getLong(1) / 100}"), row(bottom, i))
        }
        drawScreen("chart_dcfs")
    }

    @Test
    fun klineLongPressShowsTheBarDragPansBothChartsAndDoubleTapAtTheLeftEdgeAsksForOlderBars() {
        val fragment = host(OptChartFragment(), { it.setStockId(it.activity, id) }, { f, q -> f.onNewQuote(q) })
        val root = fragment.view!!
        awaitMain { root.findViewById<AvgChartView>(R.id.chart_avg_view)!!.lineData != null }
        val tab = root.findViewById<View>(R.id.tab)!!
        tab.withText("日K")!!.performClick()
        val kline = root.findViewById<KlineChartView<*>>(R.id.chart_module_kline_chart_view)!!
        val sub = root.findViewById<KlineVolumeChartView<*>>(R.id.chart_sub_kline_chart_view)!!
        awaitMain { kline.candleData?.getDataSetByIndex(0)?.entryCount == rows("days").size }
        // Runs pending main-looper work so the chart has settled before any touch arrives.
        shadowOf(Looper.getMainLooper()).idle()
        // Every event shares the down time t; dt sets each event's own time, which gesture timing
        // is measured against.
        val t = SystemClock.uptimeMillis()
        fun touch(action: Int, x: Float, dt: Long) = kline.dispatchTouchEvent(MotionEvent.obtain(t, t + dt, action, x, 100f, 0))
        // A drag is a down, two moves and an up spread over 150 ms.
        fun drag(from: Float, to: Float, dt: Long) {
            touch(MotionEvent.ACTION_DOWN, from, dt)
            touch(MotionEvent.ACTION_MOVE, (from + to) / 2, dt + 50)
            touch(MotionEvent.ACTION_MOVE, to, dt + 100)
            touch(MotionEvent.ACTION_UP, to, dt + 150)
        }

        touch(MotionEvent.ACTION_DOWN, 60f, 0)
        // Holding the finger down for 700 ms of looper time makes the press long enough to show
        // the bar detail.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700))
        touch(MotionEvent.ACTION_UP, 60f, 700)
        val detail = root.findViewById<TextView>(R.id.kline_detail_View)!!
        assertEquals(View.VISIBLE, detail.visibility)
        // While the detail shows, the tab row is hidden.
        assertEquals(View.GONE, tab.visibility)
        // The detail text must begin with the date string of one of the day rows.
        assertTrue(detail.text.toString(), rows("days").any { detail.text.startsWith(it.getString(0)) })
        // A short tap elsewhere hides the detail again.
        touch(MotionEvent.ACTION_DOWN, 200f, 1000)
        touch(MotionEvent.ACTION_UP, 200f, 1050)
        assertEquals(View.GONE, detail.visibility)

        // After this drag the first visible x is past 0, and the sub chart's touch matrix equals
        // the main one, so both charts panned together.
        drag(300f, 100f, 2000)
        assertTrue(kline.lowestVisibleX > 0)
        val main = FloatArray(9).also { kline.viewPortHandler.matrixTouch.getValues(it) }
        assertEquals(main.toList(), FloatArray(9).also { sub.viewPortHandler.matrixTouch.getValues(it) }.toList())

        // Dragging right past the content stops at x = 0, the left edge.
        drag(100f, 500f, 3000)
        assertEquals(0f, kline.lowestVisibleX)
        // Two taps 150 ms apart at the left edge make a double tap, which asks for older bars; the
        // expected toast text follows.
        for (dt in listOf(4000L, 4150L)) {
            touch(MotionEvent.ACTION_DOWN, 100f, dt)
            touch(MotionEvent.ACTION_UP, 100f, dt + 50)
        }
        awaitMain { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("没有更多数据了。", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun dcfsAddsLiveTradesAfterAnEmptyTradeHistory() {
        server.stop()
        // The server restarts on the same data with this stock's ticks emptied, so the trade
        // history starts empty.
        val noTrades = JSONObject(data).apply { getJSONObject("quotes").getJSONArray("stocks").getJSONObject(0).put("ticks", JSONArray()) }
        server = StubServer.start(noTrades.toString().reader(), 0, 0)
        QuoteProvider.init("127.0.0.1", server.quotePort())
        val fragment = host(OptChartFragment(), { it.setStockId(it.activity, id) }, { f, q -> f.onNewQuote(q) })
        val dcfs = fragment.childFragmentManager.findFragmentByTag(DCFSFragment::class.java.simpleName) as DCFSFragment
        awaitMain { dcfs.view!!.findViewById<GbTextContainer>(R.id.top_content)!!.childCount == 5 }
        // the first quote asked for the (empty) history; a reply on the same connection comes after its answer
        var answered = false
        // The arguments are passed as they stand; only the fact of an answer is used.
        QuoteProvider.getApi().queryTransactiondata(this, id, "0", "", "40").subscribe(object : GBResponseHandler<JSONObject>() {
            override fun onSuccess(response: JSONObject) {
                answered = true
            }
        })
        awaitMain { answered }
        val snapshot = QuoteProvider.getInstance().getQuoteSnapshot(id)
        // A snapshot copy with tradeVolume raised by 300 looks like one new trade of 300; the Gson
        // round trip keeps every other field as it was.
        val trade = JSONObject(Gson().toJson(snapshot)).put("tradeVolume", "${snapshot.tradeVolumeVal + 300}")
        dcfs.onNewQuote(Gson().fromJson(trade.toString(), GGQuote::class.java))
        val rows = dcfs.view!!.findViewById<ListView>(R.id.recy_detail)!!.adapter
        // A single row holding the difference of 300, since the history held none.
        assertEquals(1, rows.count)
        assertEquals(300L, (rows.getItem(0) as DetailQuote).volume)
    }

    @Test
    fun aRecreatedViewShowsTheChartsAgain() {
        val fragment = host(OptChartFragment(), { it.setStockId(it.activity, id) }, { f, q -> f.onNewQuote(q) })
        awaitMain { fragment.view!!.findViewById<AvgChartView>(R.id.chart_avg_view)!!.lineData != null }
        val fm = controller!!.get().supportFragmentManager
        // Detaching and then attaching destroys and recreates the fragment's view, so the stock
        // and a quote are fed again before the new view is checked.
        fm.beginTransaction().detach(fragment).commitNow()
        fm.beginTransaction().attach(fragment).commitNow()
        fragment.setStockId(fragment.activity, id)
        fragment.onNewQuote(QuoteProvider.getInstance().getQuoteSnapshot(id))
        awaitMain { fragment.view!!.findViewById<AvgChartView>(R.id.chart_avg_view)?.lineData != null }
    }

    @Test
    fun aFailedLoadTakesItsProgressAway() {
        // The port is bound and then closed, so nothing listens on it and connections to it fail.
        val closedPort = ServerSocket(0).use { it.localPort }
        fun failDayKline(root: View) {
            awaitMain { root.findViewById<AvgChartView>(R.id.chart_avg_view)!!.lineData != null }
            val progress = root.findViewById<View>(R.id.chart_module_progress_bar)!!
            // QuoteProvider is re-pointed only after the intraday load, so only the day K-line
            // request fails.
            QuoteProvider.init("127.0.0.1", closedPort)
            root.findViewById<View>(R.id.tab)!!.withText("日K")!!.performClick()
            // The progress bar shows while the request runs and must be gone once it has failed.
            assertEquals(View.VISIBLE, progress.visibility)
            awaitMain { progress.visibility == View.GONE }
        }
        failDayKline(host(OptChartFragment(), { it.setStockId(it.activity, id) }, { f, q -> f.onNewQuote(q) }).view!!)
        controller!!.destroy()
        // Restores the working server so that MGChartFragment's intraday load succeeds before its
        // day K-line load fails.
        QuoteProvider.init("127.0.0.1", server.quotePort())
        failDayKline(host(MGChartFragment(), { it.setStockId(it.activity, id) }, { f, q -> f.onNewQuote(q) }).view!!)
    }
}
