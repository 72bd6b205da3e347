package com.garviria.ejc.ui.fragment

import com.garviria.ejc.ServedAppTest
import android.app.Activity
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dx168.gbquote.QuoteProvider
import com.dx168.gbquote.cache.QuoteCache
import com.flyco.tablayout.CommonTabLayout
import com.garviria.ejc.bean.stock.Stock
import com.garviria.ejc.AppRun
import com.garviria.ejc.R
import com.garviria.ejc.business.StockService
import com.garviria.ejc.business.logout
import com.garviria.ejc.logIn
import com.garviria.ejc.model.bean.User
import com.garviria.ejc.ui.activity.DiagnosisSearchActivity
import com.garviria.ejc.ui.activity.LoginActivity
import com.garviria.ejc.ui.activity.MainActivity
import com.garviria.ejc.ui.activity.RankSectorActivity
import com.garviria.ejc.ui.activity.RankStockActivity
import com.garviria.ejc.ui.activity.SectorActivity
import com.garviria.ejc.ui.activity.StockActivity
import com.garviria.ejc.ui.activity.StockEditActivity
import com.garviria.ejc.ui.activity.StockSearchActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication
import stubserver.StubServer

/** The market tab of the main screen (favourites, Shanghai/Shenzhen, sectors) and the screens it opens, on /market.json. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
class MarketTabTest : MarketData("target/screens-market") {

    /** The main screen with its market tab open on the given tab (0 favourites, 1 Shanghai/Shenzhen, 2 sectors). */
    private fun market(tab: Int): Pair<MainActivity, View> {
        val main = run.launch(grant = true) as MainActivity
        run.agree(main)
        main.findViewById<View>(R.id.footer_profile).performClick()
        run.settle(300)
        val market = main.supportFragmentManager.fragments.first { it is MarketFragment }.view!!
        market.findViewById<CommonTabLayout>(R.id.tab).getTitleView(tab).performClick()
        run.settle(300)
        return main to market
    }

    private inline fun <reified F : Fragment> Activity.fragmentView() =
            (this as MainActivity).supportFragmentManager.fragments.first { it is F && it.isVisible }.view!!

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** The rows of a list, each as the texts of the given views. */
    private fun RecyclerView.rows(vararg ids: Int) = (0 until childCount).map { i -> ids.map { getChildAt(i).text(it) } }

    /** The rows of a rank table (ExcelPanel): each row's texts, the header first. */
    private fun table(activity: Activity): List<List<String>> {
        val rows = (activity.findViewById<ViewGroup>(R.id.excelPanel).getChildAt(0) as ViewGroup).getChildAt(0) as ViewGroup
        return (0 until rows.childCount).map { r ->
            val row = rows.getChildAt(r) as ViewGroup
            (0 until row.childCount).map { (row.getChildAt(it) as TextView).text.toString() }
        }
    }

    @Test
    fun shanghaiShenzhenShowsTheThreeIndicesEachOpeningItsStockAndTheRanksTheirLists() {
        val (main, market) = market(1)
        val hs = main.fragmentView<HSFragment>()
        val indices = hs.findViewById<ViewGroup>(R.id.ll_index)
        fun index(i: Int) = indices.getChildAt(i).let {
            listOf(it.text(R.id.tv_index_name), it.text(com.hexun.stockspread.R.id.tv_price), it.text(R.id.tv_index_updown))
        }
        run.await { index(2)[1] != "--.--" && index(0)[1] != "--.--" && index(1)[1] != "--.--" }
        assertEquals(listOf(listOf("上证指数", "3290.00", "+0.30%"), listOf("深证成指", "10420.70", "+0.20%"),
                listOf("创业板指", "2105.41", "+0.26%")), (0..2).map(::index))
        run.save(main)

        indices.getChildAt(2).performClick()
        val stock = run.next() as StockActivity
        assertEquals("创业板指(399006)", stock.text(R.id.toolbar_title))
        stock.finish()

        // the fall rank lists the lowest change first; the changes are ratios from the quote server, shown in percent
        (hs.findViewById<ViewGroup>(R.id.ll_rank).getChildAt(1) as TextView).also { assertEquals("跌幅榜", it.text) }.performClick()
        val rank = run.next() as RankStockActivity
        run.await { table(rank).size == 4 }
        val rows = table(rank)
        assertEquals(listOf("名称", "最新", "涨幅", "涨跌", "换手", "振幅", "市盈率", "市净率", "流通市值", "总市值", "成交额"), rows[0])
        assertEquals(listOf("平安银行\n000001", "浦发银行\n600000", "贵州茅台\n600519"), rows.drop(1).map { it[0] })
        assertEquals(listOf("11.88", "-1.00%", "-0.12"), rows[1].subList(1, 4))
        assertEquals(listOf("1505.00", "1.69%", "25.00"), rows[3].subList(1, 4))
        rank.finish()

        market.findViewById<View>(R.id.search_stock).performClick()
        assertTrue(run.next() is StockSearchActivity)
    }

    @Test
    fun favouritesShowTheUsersStocksWithLiveQuotesAfterLoginAndRetry() {
        val (main, _) = market(0)
        val favor = main.fragmentView<FavorStockFragment>()
        // logged out: the server refuses the list and the error page is shown over it; a tap on it retries
        val frame = favor.findViewById<View>(R.id.layout_loader).parent as ViewGroup
        fun page() = (0 until frame.childCount).map { frame.getChildAt(it) }.single { it.isShown }
        run.await { page().id != R.id.layout_loader }
        val error = page()
        assertEquals("加载失败，点击重试", (error as TextView).text.toString())
        // the add entry stays outside it and opens the login
        favor.findViewById<View>(R.id.layout_add_stock).also { assertTrue(it.isShown) }.performClick()
        assertTrue(run.next() is LoginActivity)
        logIn("13800000001", "secret1")
        error.performClick()
        val list = favor.findViewById<RecyclerView>(R.id.recyclerView)
        run.await { list.childCount == 3 && list.rows(R.id.tv_current_price).none { it[0] == "--.--" } }
        // the server's order (last added first), each with its price and change from the quote server
        assertEquals(listOf(listOf("浦发银行", "SH.600000", "10.60", "+0.95%"), listOf("平安银行", "SZ.000001", "11.88", "-1.00%"),
                listOf("贵州茅台", "SH.600519", "1505.00", "+1.69%")),
                list.rows(R.id.tv_stock_name, R.id.tv_stock_code, R.id.tv_current_price, R.id.tv_up_down))
        assertTrue(favor.findViewById<View>(R.id.layout_edit).isShown)

        // a pushed quote redraws the rows
        run.push(server) { list.rows(R.id.tv_current_price)[0][0] == "10.71" }
        assertEquals("+2.00%", list.rows(R.id.tv_up_down)[0][0])

        // the star stock from the sina figures
        run.await { favor.text(R.id.sina_stock_name) == "贵州茅台" }
        assertEquals(listOf("600519", "2.35% ↑", "-0.52% ↓"),
                listOf(favor.text(R.id.sina_stock_id), favor.text(R.id.sina_stock_updown_num), favor.text(R.id.sina_hs300_updown_num)))
        run.save(main)
        favor.findViewById<View>(R.id.sina_web).performClick()
        assertTrue(run.next() is DiagnosisSearchActivity)

        favor.findViewById<View>(R.id.tv_edit).performClick()
        val edit = run.next() as StockEditActivity
        assertEquals(listOf("SH.600000", "SZ.000001", "SH.600519"), edit.favorStocks!!.map { it.id })
    }

    @Test
    fun editingFavouritesPinsAndDeletesOnTheServerAndInTheList() {
        RuntimeEnvironment.getApplication()
        logIn("13800000001", "secret1")
        val (main, _) = market(0)
        val favor = main.fragmentView<FavorStockFragment>()
        val list = favor.findViewById<RecyclerView>(R.id.recyclerView)
        fun shown() = (list.adapter as BaseQuickAdapter<*, *>).data.map { (it as Stock).id }
        run.await { shown().size == 3 }
        favor.findViewById<View>(R.id.tv_edit).performClick()
        val edit = run.next() as StockEditActivity
        val rows = edit.findViewById<RecyclerView>(R.id.recyclerView)
        fun row(id: String) = (0 until rows.childCount).map { rows.getChildAt(it) }.first { it.text(R.id.tv_stock_code) == id }

        // pin 贵州茅台: it comes first in the favourites, as the server keeps it
        row("SH.600519").findViewById<CheckBox>(R.id.cb_go_top).performClick()
        run.await { StockService.favorStocks.firstOrNull()?.id == "SH.600519" }
        run.await { shown() == listOf("SH.600519", "SH.600000", "SZ.000001") }

        // delete one
        row("SZ.000001").findViewById<View>(R.id.iv_delete).performClick()
        run.await { rows.childCount == 2 }
        run.await { shown() == listOf("SH.600519", "SH.600000") }

        // select all, delete the selection
        val delete = edit.findViewById<View>(R.id.tv_delete)
        assertTrue(!delete.isEnabled)
        edit.findViewById<CheckBox>(R.id.cb_select_all).performClick()
        run.settle(200)
        assertTrue((0 until rows.childCount).all { rows.getChildAt(it).findViewById<CheckBox>(R.id.cb_select).isChecked })
        assertTrue(delete.isEnabled)
        delete.performClick()
        run.await { rows.childCount == 0 }
        run.await { shown().isEmpty() && favor.findViewById<View>(R.id.layout_add_stock).isShown }
        assertTrue(StockService.favorStocks.isEmpty())
        run.save(main)

        // logged in, adding leads to the search
        favor.findViewById<View>(R.id.layout_add_stock).performClick()
        assertTrue(run.next() is StockSearchActivity)
    }

    @Test
    fun sectorsShowTheLeadersRefreshOnTheTimerAndOpenTheirStocksAndRanks() {
        val (main, _) = market(2)
        val sectors = main.fragmentView<SectorFragment>()
        fun block(id: Int) = sectors.findViewById<View>(id).findViewById<RecyclerView>(R.id.rv_sector)
                .rows(R.id.tv_sector_name, R.id.tv_sector_zdf, R.id.tv_sector_top)
        run.await { block(R.id.dqSector).isNotEmpty() && block(R.id.hySector).isNotEmpty() && block(R.id.gnSector).isNotEmpty() }
        assertEquals(listOf(listOf("广东板块", "-1.00%", "平安银行 -1.00%")), block(R.id.dqSector))
        assertEquals(listOf(listOf("白酒", "1.69%", "贵州茅台 1.69%")), block(R.id.gnSector))
        assertEquals(listOf(listOf("银行", "-0.02%", "浦发银行 0.95%")), block(R.id.hySector))
        // 浦发银行 moves: the next poll shows the sector's new change
        server.quoteServer().applyNextTicks()
        run.await { block(R.id.hySector)[0][1] == "0.50%" }
        assertEquals("浦发银行 2.00%", block(R.id.hySector)[0][2])
        run.save(main)

        // a sector opens its stocks with their live quotes
        sectors.findViewById<View>(R.id.hySector).findViewById<RecyclerView>(R.id.rv_sector).getChildAt(0).performClick()
        val sector = run.next() as SectorActivity
        assertEquals("银行", sector.text(R.id.toolbar_title))
        val stocks = sector.findViewById<RecyclerView>(R.id.recyclerView)
        val expected = listOf(listOf("浦发银行", "10.71", "+2.00%"), listOf("平安银行", "11.88", "-1.00%"))
        run.await { stocks.rows(R.id.tv_stock_name, R.id.tv_current_price, R.id.tv_up_down) == expected }
        sector.finish()

        // "more" opens the rank on its kind; the tabs switch the kind, the sectors ranked by change
        sectors.findViewById<View>(R.id.hySector).findViewById<View>(R.id.tv_sector_more).performClick()
        val rank = run.next() as RankSectorActivity
        assertEquals(1, rank.findViewById<CommonTabLayout>(R.id.tab).currentTab)
        run.await { table(rank).size == 2 }
        assertEquals(listOf(listOf("板块", "涨幅", "领涨股", "涨跌家数", "最新", "金额", "总手"),
                listOf("银行", "0.50%", "浦发银行", "1/1", "11.30", "249.33万", "23.58万")), table(rank))
        rank.findViewById<CommonTabLayout>(R.id.tab).getTitleView(0).performClick()
        run.await { table(rank).size == 4 }
        assertEquals(listOf("白酒", "银行", "广东板块"), table(rank).drop(1).map { it[0] })
        run.save(rank)
        (((rank.findViewById<ViewGroup>(R.id.excelPanel).getChildAt(0) as ViewGroup).getChildAt(0) as ViewGroup)
                .getChildAt(1) as ViewGroup).getChildAt(0).performClick()
        assertEquals("白酒", (run.next() as SectorActivity).text(R.id.toolbar_title))
    }
}

private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

/**
 * The quote client keeps its registrations and snapshots in statics, which outlive a test's app (a real
 * start is a new process): forgotten, the next app subscribes afresh on its own server.
 */
private fun forgetQuotes() {
    (QuoteProvider::class.java.getDeclaredField("owners").apply { isAccessible = true }.get(QuoteProvider.getInstance()) as MutableMap<*, *>).clear()
    (QuoteCache::class.java.getDeclaredField("quotes").apply { isAccessible = true }.get(QuoteCache.getInstance()) as MutableMap<*, *>).clear()
}

/** Replays the quote server's next ticks until the screen shows them (a push before the app's subscription is missed). */
internal fun AppRun.push(server: StubServer, shown: () -> Boolean) {
    while (!shown()) {
        assertTrue("no more ticks", server.quoteServer().applyNextTicks() > 0)
        settle(700)
    }
}

/** A test's app on the stand-in servers with /market.json; the user, favourites and quotes forgotten between tests. */
abstract class MarketData(screens: String) : ServedAppTest("/market.json", screens) {
    override fun start() {
        forgetQuotes()
        super.start()
    }

    override fun stop() {
        User.logout()
        StockService.setFavorStocks(emptyList())
        super.stop()
    }
}
