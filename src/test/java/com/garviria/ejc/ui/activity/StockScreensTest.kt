/*
 * Drives the stock search, the sector screen and the stock screen on the served market data,
 * opening each by its route with an optional stock_name extra. The search test goes from typing to
 * adding favourites, the history and its clearing; the stock test waits for the quote header, the
 * charts fed per tab, pushed quotes through run.push and the figures dialogs. Login state, set
 * with logIn and cleared with User.logout, decides what the favourite toggle and the four-colour
 * button do.
 */
package com.garviria.ejc.ui.activity

import android.app.Activity
import android.net.Uri
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.test.platform.app.InstrumentationRegistry
import com.alibaba.android.arouter.launcher.ARouter
import com.garviria.ejc.R
import com.garviria.ejc.base.WebActivity
import com.garviria.ejc.business.StockService
import com.garviria.ejc.business.currentUser
import com.garviria.ejc.business.logout
import com.garviria.ejc.logIn
import com.garviria.ejc.model.bean.User
import com.garviria.ejc.ui.dialog.IndexDataDialog
import com.garviria.ejc.ui.fragment.MarketData
import com.garviria.ejc.ui.fragment.push
import com.garviria.ejc.ui.dialog.StockDataDialog
import com.garviria.gbchart.DCFSFragment
import com.garviria.gbchart.chart.AvgChartView
import com.garviria.gbchart.chart.KlineChartView
import com.garviria.gbchart.view.GbTextContainer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication

/** The stock search (/app/stock-search) and the stock screen (/stockdetail/{stockID}), on /market.json. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
class StockScreensTest : MarketData("target/screens-stock") {

    /** Opens the route as the app does, and the screen it starts. */
    private fun open(path: String, name: String? = null): Activity {
        RuntimeEnvironment.getApplication()
        // The name may be null, for routes such as the search that need none.
        ARouter.getInstance().build(Uri.parse(path)).withString("stock_name", name).navigation()
        return run.next()
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Depth-first search for the first TextView whose text equals the given one, or null if there
     * is none. Tests use it to find chart tabs by their labels.
     */
    private fun View.withText(text: String): View? = when {
        this is TextView && this.text.toString() == text -> this
        this is ViewGroup -> (0 until childCount).asSequence().mapNotNull { getChildAt(it).withText(text) }.firstOrNull()
        else -> null
    }

    @Test
    fun searchFindsStocksKeepsTheHistoryAndAddsFavouritesAfterLogin() {
        val search = open("/app/stock-search") as StockSearchActivity
        val list = search.findViewById<RecyclerView>(R.id.recyclerView)
        // Reads only the rows laid out as children, not the adapter's items.
        fun rows() = (0 until list.childCount).map { list.getChildAt(it).text(R.id.tv_stock_name) }
        val box = search.findViewById<EditText>(R.id.search_bar)
        box.setText("银行")
        run.await { rows().size == 2 }
        assertEquals(setOf("浦发银行", "平安银行"), rows().toSet())
        assertEquals("搜索结果", search.text(R.id.tv_header))
        box.setText("没有")
        // A term with no match shows the no-result view instead of rows.
        run.await { search.findViewById<View>(R.id.tv_no_search_result).isShown }

        box.setText("600000")
        run.await { rows() == listOf("浦发银行") }
        // logged out, adding asks for login first
        val add = list.getChildAt(0).findViewById<CheckBox>(R.id.cb_select)
        add.performClick()
        // While logged out, the click opens LoginActivity and leaves the box unchecked.
        assertTrue(run.next() is LoginActivity)
        assertFalse(add.isChecked)
        logIn("13800000001", "secret1")
        // Favourites are cleared locally before the second click. The await below then expects
        // three entries including SH.600000 after adding just one.
        StockService.setFavorStocks(emptyList())
        add.performClick()
        // Right after the click, the box is checked and disabled.
        assertTrue(add.isChecked && !add.isEnabled)
        run.await { StockService.isFavorStock("SH.600000") && StockService.favorStocks.size == 3 }

        // a row opens the stock and goes into the history
        list.getChildAt(0).performClick()
        val stock = run.next() as StockActivity
        assertEquals("浦发银行(600000)", stock.text(R.id.toolbar_title))
        // An empty box switches the list to the history, which now holds the stock opened above.
        box.setText("")
        assertEquals(listOf("浦发银行"), rows())
        assertEquals("最近搜索", search.text(R.id.tv_header))
        run.save(search)
        // kept for the next search screen, until cleared
        search.finish()
        // A new search screen shows the kept history row; the delete icon clears it, and settle
        // runs before the count.
        val again = open("/app/stock-search") as StockSearchActivity
        val history = again.findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(1, history.childCount)
        again.findViewById<View>(R.id.iv_delete).performClick()
        run.settle(200)
        assertEquals(0, history.childCount)
    }

    @Test
    fun searchResultsStayOnReturnFromAStockAndAFailedSectorShowsTheErrorPage() {
        val search = open("/app/stock-search") as StockSearchActivity
        val list = search.findViewById<RecyclerView>(R.id.recyclerView)
        search.findViewById<EditText>(R.id.search_bar).setText("银行")
        run.await { list.childCount == 2 }
        list.getChildAt(0).performClick()
        assertTrue(run.next() is StockActivity)
        // back on the search screen, the text still in the box
        InstrumentationRegistry.getInstrumentation().run { callActivityOnPause(search); callActivityOnResume(search) }
        run.settle(200)
        assertEquals(2, list.childCount)
        assertEquals("搜索结果", search.text(R.id.tv_header))

        RuntimeEnvironment.getApplication()
        // A sector that fails to load, opened with its id and name as string extras.
        ARouter.getInstance().build("/app/sector").withString("bkid", "BK9999").withString("bkname", "无此板块").navigation()
        val sector = run.next() as SectorActivity
        // The error view is looked for among the siblings of the list in the list's parent frame.
        val frame = sector.findViewById<View>(R.id.recyclerView).parent as ViewGroup
        run.await { (0 until frame.childCount).map { frame.getChildAt(it) }.any { it.isShown && it is TextView && it.text.toString() == "加载失败，点击重试" } }
    }

    @Test
    fun stockScreenShowsTheQuoteTheChartsTheOrderBookAndTheFigures() {
        val stock = open("/stockdetail/SH.600000", "浦发银行") as StockActivity
        assertEquals("浦发银行(600000)", stock.text(R.id.toolbar_title))
        val header = stock.findViewById<View>(R.id.stock_quotation_view)
        run.await { header.text(R.id.tv_latest_px) == "10.60" }
        // The change fits a previous close of 10.50: 10.60 − 10.50 = +0.1, and 0.10 / 10.50 ≈
        // +0.95%.
        assertEquals(listOf("+0.1", "+0.95%", "10.50", "10.62", "10.50"), listOf(header.text(R.id.tv_updrop),
                header.text(R.id.tv_updrop_percent), header.text(R.id.tv_open_px), header.text(R.id.tv_high_px), header.text(R.id.tv_low_px)))
        // the chart is fed: the intraday line, then the periods from the tabs
        val chart = stock.findViewById<View>(R.id.quote_chart)
        // Waits until the intraday line has data, then switches tabs.
        run.await { chart.findViewById<AvgChartView>(R.id.chart_avg_view)?.lineData != null }
        chart.withText("五日")!!.performClick()
        run.settle(500)
        chart.withText("日K")!!.performClick()
        val kline = { chart.findViewById<KlineChartView<*>>(R.id.chart_module_kline_chart_view) }
        // After the five-day tab and then the daily K tab, the first candle data set must hold 4
        // entries.
        run.await { kline()?.candleData?.getDataSetByIndex(0)?.entryCount == 4 }
        assertTrue(kline().lineData.dataSetCount > 0)
        run.save(stock)

        // a pushed quote updates the header and fills the order book of the intraday chart
        chart.withText("分时")!!.performClick()
        // run.push waits until the pushed price shows: 10.71 against 10.50 is 0.21 / 10.50 =
        // +2.00%.
        run.push(server) { header.text(R.id.tv_latest_px) == "10.71" }
        assertEquals("+2.00%", header.text(R.id.tv_updrop_percent))
        // The path runs from the chart_view fragment to its child DCFSFragment and then its
        // top_content container; each !! fails the test if a level is missing.
        fun book(on: StockActivity) = on.supportFragmentManager.findFragmentByTag("chart_view")!!.childFragmentManager
                .findFragmentByTag(DCFSFragment::class.java.simpleName)!!.view!!.findViewById<GbTextContainer>(R.id.top_content)
        run.push(server) { book(stock).childCount == 5 }
        // The fifth row's first three text cells are checked.
        assertEquals(listOf("卖1", "10.72", "480"), (0..2).map { ((book(stock).getChildAt(4) as ViewGroup).getChildAt(it) as TextView).text.toString() })

        // the dots open the stock's figures
        header.findViewById<View>(R.id.iv_dot).performClick()
        val dialog = run.dialogs(stock).filterIsInstance<StockDataDialog>().single()
        // The high shows 10.71 after the push, up from the 10.62 of the first quote.
        assertEquals(listOf("10.50", "10.50", "10.71"), listOf(R.id.tv_open_px, R.id.tv_prev_close_px, R.id.tv_high_px).map {
            dialog.findViewById<TextView>(it).text.toString() })
        run.save(stock)
        dialog.dismiss()

        // An index route gives an IndexDataDialog instead of a StockDataDialog when the dots are
        // clicked.
        val index = open("/stockdetail/SH.000001", "上证指数") as StockActivity
        val indexHeader = index.findViewById<View>(R.id.stock_quotation_view)
        run.await { indexHeader.text(R.id.tv_latest_px) == "3290.00" }
        indexHeader.findViewById<View>(R.id.iv_dot).performClick()
        val figures = run.dialogs(index).filterIsInstance<IndexDataDialog>().single()
        assertEquals("3280.00", figures.findViewById<TextView>(R.id.tv_prev_close_px).text.toString())

        // after a tick at an unchanged price, back and opened again (the stock still subscribed): its chart and order book fill
        server.quoteServer().applyNextTicks().also { run.settle(700) }
        stock.finish()
        val again = open("/stockdetail/SH.600000", "浦发银行") as StockActivity
        run.await { again.findViewById<AvgChartView>(R.id.chart_avg_view)?.lineData != null && book(again).childCount == 5 }
    }

    @Test
    fun theFavouriteToggleAsksForLoginFirstThenFollowsTheServer() {
        val stock = open("/stockdetail/SH.600000", "浦发银行") as StockActivity
        val toggle = stock.findViewById<TextView>(R.id.tv_add_select)
        assertEquals("+自选", toggle.text.toString())
        toggle.performClick()
        val login = run.next(stock) as LoginActivity
        run.settle(500) // the review version (0.0.0) is not the app's: no test login
        assertFalse(login.findViewById<View>(R.id.btn_login_byTest).isShown)

        logIn("13800000002", "secret2")
        toggle.performClick()
        assertEquals("已自选", toggle.text.toString())
        // Waits until the favourites hold only SH.600000, with its name.
        run.await { StockService.favorStocks.map { it.id } == listOf("SH.600000") && StockService.favorStocks[0].stockName == "浦发银行" }
        toggle.performClick()
        assertEquals("+自选", toggle.text.toString())
        // A second click removes it, and the list becomes empty.
        run.await { StockService.favorStocks.isEmpty() }
    }

    @Test
    fun theFourColourKlineNeedsThePermission() {
        // without it, the button offers the purchase page of the settings
        RuntimeEnvironment.getApplication()
        // This first user is the one without the permission.
        logIn("13800000001", "secret1")
        val stock = open("/stockdetail/SH.600000", "浦发银行") as StockActivity
        val button = stock.findViewById<TextView>(R.id.tv_four_color)
        val chart = stock.findViewById<View>(R.id.quote_chart)
        run.settle()
        assertEquals("开通四色K线", button.text.toString())
        // Without the permission, the four-colour mark in the chart is hidden.
        assertTrue(!chart.withText("四色")!!.isShown)
        button.performClick()
        run.settle(300)
        // The intent is read straight from the application shadow's started activities.
        val target = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(WebActivity::class.java.name, target.component!!.className)
        val page = Uri.parse(target.getStringExtra("url"))
        // The purchase page carries the logged-in user's token as a query parameter.
        assertEquals(listOf("h5.example", "/buy/teacher/2001", User.currentUser!!.token), listOf(page.host, page.path, page.getQueryParameter("token")))
        run.close()
        // The first screens are closed and the first user logged out before the second user logs
        // in.
        User.logout()

        // with it, the button switches the four-colour K-line on and off
        logIn("13800000002", "secret2")
        val allowed = open("/stockdetail/SH.600000", "浦发银行") as StockActivity
        val on = allowed.findViewById<TextView>(R.id.tv_four_color)
        run.await { on.text.toString() == "开启四色K线" }
        val mark = allowed.findViewById<View>(R.id.quote_chart).withText("四色")!!
        assertTrue(mark.visibility == View.VISIBLE && !mark.isSelected)
        // Each click flips both the button text and the selected state of the chart's four-colour
        // mark.
        on.performClick()
        assertEquals("关闭四色K线", on.text.toString())
        assertTrue(mark.isSelected)
        run.save(allowed)
        on.performClick()
        assertEquals("开启四色K线", on.text.toString())
        assertTrue(!mark.isSelected)
    }
}
