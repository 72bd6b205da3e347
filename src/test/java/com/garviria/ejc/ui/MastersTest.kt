/*
 * UI tests of the masters tab (DiagnosticStockFragment, behind footer_communities) and of
 * TeacherDetailActivity, run against a StubServer with /masters.json. The screen height is 4000dp
 * because the row helpers see only the children RecyclerView has laid out, and a tall screen lets
 * 10 or 12 rows exist at once. mastersTab() brings the tab up and waits for its first page of
 * questions. The file-level helpers read rows and texts, consume the intents the app starts, and
 * replay drags. Timer-driven counters and the banner are checked by letting time pass.
 */
package com.garviria.ejc.ui

import com.garviria.ejc.ServedAppTest
import android.content.Intent
import android.net.Uri
import android.os.SystemClock
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.garviria.ejc.R
import com.garviria.ejc.base.WebActivity
import com.garviria.ejc.ui.activity.MainActivity
import com.garviria.ejc.ui.activity.StockActivity
import com.garviria.ejc.ui.activity.TeacherDetailActivity
import com.garviria.ejc.ui.fragment.DiagnosticStockFragment
import com.garviria.ejc.ui.fragment.DiagnosticStockListFragment
import com.superluo.textbannerlibrary.TextBannerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication

/** The masters tab and the teacher detail it opens, against the stand-in servers with /masters.json. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h4000dp")
@LazyApplication(LazyApplication.LazyLoad.ON)
class MastersTest : ServedAppTest("/masters.json", "target/screens-masters") {
    private fun mastersTab(): DiagnosticStockFragment {
        // The main screen is launched with grant = true, and run.agree is applied before the
        // footer is clicked.
        val main = run.launch(grant = true) as MainActivity
        run.agree(main)
        main.findViewById<View>(R.id.footer_communities).performClick()
        run.settle(500)
        val fragment = main.supportFragmentManager.fragments.filterIsInstance<DiagnosticStockFragment>().single()
        // The tab is ready once 10 question rows show a stock name; the extra second lets the
        // other lists and timers start.
        run.await { rows(fragment.view!!.findViewById(R.id.rv_diagnostic_stock), R.id.tv_stock_name).size == 10 }
        run.settle(1000)
        return fragment
    }

    @Test
    fun mastersTabShowsMastersCountersBroadcastsAndQuestions() {
        val tab = mastersTab().view!!
        val masters = tab.findViewById<RecyclerView>(R.id.rv_master_list)
        run.await { texts(masters, R.id.tv_master_name).size == 2 }
        assertEquals(listOf("陈老师", "刘老师"), texts(masters, R.id.tv_master_name))
        assertEquals(listOf("价值投资", "成长投资"), texts(masters, R.id.tv_title))
        assertEquals("当前在线:2位", text(tab, R.id.tv_online_now))
        assertEquals(listOf("5630", "3120"), texts(masters, R.id.tv_diagnostic_num))
        // every 4 s the total served rises by one a master, and each master's count by one
        val served = text(tab, R.id.tv_total_service).substringAfter("：").toInt()
        run.await { text(tab, R.id.tv_total_service) != "累计服务诊股人数：$served" }
        // Two masters each add one per tick, so the total rises by 2, and each master's own count
        // by 1: 5630 to 5631, 3120 to 3121.
        assertEquals("累计服务诊股人数：${served + 2}", text(tab, R.id.tv_total_service))
        assertEquals(listOf("5631", "3121"), texts(masters, R.id.tv_diagnostic_num))

        // the broadcasts roll, one line every 3 s
        val banner = tab.findViewById<TextBannerView>(R.id.tv_broadcast_banner)
        val first = (banner.currentView as TextView).text.toString()
        run.settle(3100)
        // Together, the two readings must be both broadcast lines. Had the banner not moved, the
        // set would hold one line and the test would fail.
        assertEquals(setOf("陈老师刚刚解答了问题", "今日已有48位用户获得诊股服务"), setOf(first, (banner.currentView as TextView).text.toString()))

        val list = tab.findViewById<RecyclerView>(R.id.rv_diagnostic_stock)
        assertEquals((1..10).map { "问题$it" }, texts(list, R.id.tv_question_title))
        assertEquals(listOf("回答1", "陈老师", "浦发银行", "600000.SH"),
                listOf(R.id.tv_answers, R.id.tv_teacher_name, R.id.tv_stock_name, R.id.tv_stock_code).map { text(rows(list, it)[0], it) })

        // "ask too" goes to the conversion target; a master, a row's teacher and a row's stock open their screens
        drain()
        tab.findViewById<View>(R.id.tv_i_have_to_ask).performClick()
        assertEquals("https://www.example/ask", started().getStringExtra("url"))
        // Clicking the second master opens that teacher's detail, id 2002, on the pool page.
        masters.getChildAt(1).performClick()
        assertTeacherDetail(started(), "2002")
        // The second question row's teacher is the same master, 2002.
        rows(list, R.id.tv_teacher_name)[1].findViewById<View>(R.id.tv_teacher_name).performClick()
        assertTeacherDetail(started(), "2002")
        rows(list, R.id.tv_stock_name)[1].findViewById<View>(R.id.tv_stock_name).performClick()
        val stock = started()
        assertEquals(StockActivity::class.java.name, stock.component!!.className)
        assertEquals("SZ.000001", stock.getStringExtra("stockID"))

        // pulling up loads the next page; pulling down loads the first again
        val smart = tab.findViewById<View>(R.id.smart)
        // Pulling up appends the next page, 问题11 and 问题12, making 12 rows; pulling down reloads
        // the first page, back to 10.
        pull(smart, up = true)
        run.await { texts(list, R.id.tv_question_title).size == 12 }
        assertEquals(listOf("问题11", "问题12"), texts(list, R.id.tv_question_title).drop(10))
        pull(smart, up = false)
        run.await { texts(list, R.id.tv_question_title).size == 10 }
    }

    /** The Q&A rows take the stock's name and gain from the quote server's reply, not from the question. */
    @Test
    fun questionRowsTakeNameAndGainFromTheQuoteReply() {
        val list = mastersTab().view!!.findViewById<RecyclerView>(R.id.rv_diagnostic_stock)
        val context = list.context
        val red = ContextCompat.getColor(context, R.color.color_red4)
        val green = ContextCompat.getColor(context, R.color.color_green1)
        // 问题1..3: 浦发银行 10.00 → 10.50, 平安银行 12.00 → 11.40, 贵州茅台 unchanged
        val gains = rows(list, R.id.tv_up).take(3).map { it.findViewById<TextView>(R.id.tv_up) }
        assertEquals(listOf("浦发银行", "平安银行", "贵州茅台"), texts(list, R.id.tv_stock_name).take(3))
        // The gains are (10.50 − 10.00) / 10.00 = 5.00%, (11.40 − 12.00) / 12.00 = −5.00%, and
        // 0.00% for the unchanged stock.
        assertEquals(listOf("5.00%", "-5.00%", "0.00%"), gains.map { it.text.toString() })
        // A zero gain takes the rising colour, red, not green.
        assertEquals(listOf(red, green, red), gains.map { it.currentTextColor })
        // each page asks for its own quotes
        pull(list.parent as View, up = true)
        run.await { texts(list, R.id.tv_stock_name).size == 12 }
        assertEquals(listOf("平安银行", "贵州茅台"), texts(list, R.id.tv_stock_name).drop(10))
    }

    @Test
    fun teacherDetailShowsTheTeacherWithStockPoolAndDiagnosisTabs() {
        val tab = mastersTab().view!!
        val masters = tab.findViewById<RecyclerView>(R.id.rv_master_list)
        run.await { masters.childCount == 2 }
        drain()
        masters.getChildAt(0).performClick()
        val detail = run.start(started()) as TeacherDetailActivity
        run.await { text(detail.window.decorView, R.id.tv_teacher_name) == "陈老师" }
        val host = detail.window.decorView
        // The teacher's number and introduction are read from the activity's decor view.
        assertEquals(listOf("A01", "从业十五年。"), listOf(text(host, R.id.tv_teacher_num), text(host, R.id.tv_teacher_introduction)))

        // the stock-pool tab first: the pool's stock with its live price and profit since entry (12.00 → 11.40)
        val pool = detail.findViewById<RecyclerView>(R.id.rv_master_stock_pool)
        run.await { rows(pool, R.id.tv_new_price).isNotEmpty() }
        // Profit since entry is (11.40 − 12.00) / 12.00 = −5.0%, shown with one decimal here,
        // where the gains above use two.
        assertEquals(listOf("平安银行", "000001.SZ", "11.40", "-5.0%"),
                listOf(R.id.tv_stock_name, R.id.tv_stock_code, R.id.tv_new_price, R.id.tv_stock_profit).map { text(pool, it) })
        run.await { text(pool, R.id.tv_open_num).isNotEmpty() }
        assertEquals("当前订阅人数：1280", text(pool, R.id.tv_open_num))
        drain()
        pool.findViewById<View>(R.id.tv_open_button).performClick()
        assertEquals("https://www.example/open", started().getStringExtra("url"))

        // the diagnosis-service tab: this teacher's questions and the service count
        detail.findViewById<View>(R.id.tv_master_service).performClick()
        run.settle(300)
        val questions = detail.findViewById<RecyclerView>(R.id.rv_diagnostic_stock_list)
        run.await { rows(questions, R.id.tv_stock_name).size == 6 }
        // Only this teacher's questions appear, the odd-numbered ones 1 to 11.
        assertEquals(listOf(1, 3, 5, 7, 9, 11).map { "问题$it" }, texts(questions, R.id.tv_question_title))
        assertEquals(listOf("浦发银行", "贵州茅台", "平安银行"), texts(questions, R.id.tv_stock_name).take(3))
        // The service count equals the first master's count on the tab, 5630.
        assertEquals("累计服务诊股人数：5630", text(questions, R.id.tv_total_service))
        drain()
        // The second row's stock code opens the stock as well, here SH.600519.
        rows(questions, R.id.tv_stock_name)[1].findViewById<View>(R.id.tv_stock_code).performClick()
        assertEquals("SH.600519", started().getStringExtra("stockID"))
        // The first detail screen is closed before the route opens a new one.
        run.close()

        // the route's page picks the tab shown first
        ARouter.getInstance().build(Uri.parse("/app/teacher-detail/DIAGNOSTIC_STOCK_HIGH_LIGHT/2002")).navigation()
        val service = run.next() as TeacherDetailActivity
        run.await { rows(service.findViewById(R.id.rv_diagnostic_stock_list), R.id.tv_stock_name).size == 6 }
        // Only the diagnosis list fragment is visible; the stock-pool tab is not shown.
        assertEquals(listOf(DiagnosticStockListFragment::class.java),
                service.supportFragmentManager.fragments.filter { it.isVisible }.map { it.javaClass })
        assertEquals("暂无", text(service.window.decorView, R.id.tv_teacher_num))
        // 3120 is teacher 2002's count, the second value on the masters tab.
        run.await { text(service.window.decorView, R.id.tv_total_service) == "累计服务诊股人数：3120" }
    }

    /**
     * Clicks from the master list and from the question rows both open the detail on
     * MASTER_STOCK_POOL with the teacher's id.
     */
    private fun assertTeacherDetail(intent: Intent, id: String) {
        assertEquals(TeacherDetailActivity::class.java.name, intent.component!!.className)
        assertEquals(listOf("MASTER_STOCK_POOL", id), listOf(intent.getStringExtra("page"), intent.getStringExtra("id")))
    }
}

/** The activities asked for so far are forgotten. */
internal fun drain() {
    // nextStartedActivity removes each intent it returns and gives null once the queue is empty;
    // the loop body does nothing.
    while (shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity != null) Unit
}

/** The activity the app has just asked for. */
internal fun started(): Intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity!!

/** The list's rows (laid out, in order) that hold a view with the id. */
internal fun rows(list: RecyclerView, id: Int): List<View> =
        (0 until list.childCount).map { list.getChildAt(it) }.filter { it.findViewById<View>(id) != null }

/**
 * The texts come in layout order, and rows without the id are skipped.
 */
internal fun texts(list: RecyclerView, id: Int): List<String> = rows(list, id).map { text(it, id) }

/**
 * This throws if the view has no TextView with the id.
 */
internal fun text(view: View, id: Int): String = view.findViewById<TextView>(id).text.toString()

/** The user drags the refresh layout down (refresh) or up (load more) and lets go. */
internal fun pull(layout: View, up: Boolean) {
    // The drag starts at the layout's centre.
    val x = layout.width / 2f
    val y = layout.height / 2f
    // A negative dy moves the finger upward, which asks for the next page; a positive one pulls
    // down to refresh.
    val dy = if (up) -800f else 800f
    val t = SystemClock.uptimeMillis()
    layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
    // There are ten moves of 80 px, one every 10 ms. For example, the fifth is at y + dy / 2, 400
    // px from the start.
    for (i in 1..10) layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0))
    // The finger lifts 120 ms after the press, at the full 800 px offset.
    layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0))
}
