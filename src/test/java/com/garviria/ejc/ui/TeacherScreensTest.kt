/*
 * Drives the famous-teacher, online-teacher and community-article screens under Robolectric, with
 * the network answered from the /masters.json fixtures. Most tests open a screen through an
 * ARouter link after the main screen has started. They then wait for rows to load and check texts,
 * colours and the intents that taps start. The adapter tests skip the app's screens and bind items
 * into a bare RecyclerView inside a plain Activity. Some tests make an API setting in
 * ConfigCenter.settings unreachable and then restore it, so each failure happens at a chosen step.
 * The h4000dp qualifier gives a 4000dp-tall screen, so rows far down a list are laid out and can
 * be found by id.
 */
package com.garviria.ejc.ui

import com.garviria.ejc.ServedAppTest
import android.app.Activity
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Looper
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.garviria.ejc.R
import com.garviria.ejc.base.WebFragment
import com.garviria.ejc.bean.stock.FamousPool
import com.garviria.ejc.delivered
import com.garviria.ejc.logIn
import com.garviria.ejc.unreachable
import com.garviria.ejc.model.bean.LessonInfo
import com.garviria.ejc.ui.activity.CommunityArticleActivity
import com.garviria.ejc.ui.activity.FamousTeacherActivity
import com.garviria.ejc.ui.activity.MainActivity
import com.garviria.ejc.ui.activity.OnLineTeacherActivity
import com.garviria.ejc.ui.activity.VideoProgramActivity
import com.garviria.ejc.ui.adapter.FamousPoolAdapter
import com.garviria.ejc.ui.adapter.MasterStockPoolAdapter
import com.garviria.ejc.ui.adapter.StockPoolAdapter
import com.garviria.ejc.ui.adapter.VCourseAdapter
import com.garviria.ejc.ui.fragment.StockPoolFragment
import com.garviria.ejc.ui.widget.RoundAngleImageView
import com.garviria.ejc.utils.ConfigCenter
import com.garviria.ejc.utils.TimeFormatUtils
import com.flyco.tablayout.CommonTabLayout
import com.youth.banner.Banner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import java.time.Duration

/** The famous-teacher, online-teacher and community-article screens, against the stand-in servers with /masters.json. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h4000dp")
@LazyApplication(LazyApplication.LazyLoad.ON)
class TeacherScreensTest : ServedAppTest("/masters.json", "target/screens-teachers") {
    /** The app started to its main screen (which loads the conversion targets), then the link opened. */
    private fun open(link: String, extras: (com.alibaba.android.arouter.facade.Postcard) -> Unit = {}): Activity {
        // The link is opened only after the main screen has been agreed to and has settled, so
        // what that screen loads first is in place. run.next() then returns the activity the link
        // started.
        run.agree(run.launch(grant = true) as MainActivity)
        run.settle(500)
        drain()
        // The caller's extras are put on the Postcard before navigation, so they arrive as intent
        // extras on the activity started.
        ARouter.getInstance().build(Uri.parse(link)).also(extras).navigation()
        return run.next()
    }

    /**
     * Stock pool 2001 has a short course of two lessons. coursePagesOnAfterFailures opens 2002
     * instead, to get a course long enough to page.
     */
    private fun famousTeacher(): FamousTeacherActivity =
            open("/famous/teacher/0") { it.withLong("extra_stock_pool_id", 2001) } as FamousTeacherActivity

    @Test
    fun famousTeacherShowsItsCoursesColumnAndStockPool() {
        val teacher = famousTeacher()
        run.await { text(teacher.window.decorView, R.id.tv_name) == "陈老师" }
        assertEquals("从业十五年。", text(teacher.window.decorView, R.id.tv_intro))

        // micro-course: the banner (rounded pages) and the course's recorded lessons, newest first
        val lessons = teacher.findViewById<RecyclerView>(R.id.rv_course)
        // Waiting on the content views rather than the titles makes sure both rows are fully bound
        // before the lists of texts are compared.
        run.await { rows(lessons, R.id.tv_content).size == 2 }
        assertEquals(listOf("量价关系", "读懂K线"), texts(lessons, R.id.tv_title))
        assertEquals(listOf("量价配合。", "四色K线。"), texts(lessons, R.id.tv_content))
        val banner = teacher.findViewById<Banner>(R.id.head_banner)
        // A single child means the banner shows one page, and that page has to be the rounded
        // image view.
        run.await { banner.childCount == 1 }
        assertTrue(banner.getChildAt(0) is RoundAngleImageView)
        drain()
        // Tapping the second lesson row must start the video screen with that row's course and
        // lesson ids.
        rows(lessons, R.id.tv_content)[1].performClick()
        val lesson = started()
        assertEquals(VideoProgramActivity::class.java.name, lesson.component!!.className)
        // A missing extra reads as the default 0, so it fails this comparison instead of passing
        // unnoticed.
        assertEquals(listOf(101L, 3001L), listOf(lesson.getLongExtra("extra_course_id", 0), lesson.getLongExtra("extra_lesson_id", 0)))

        // column: the teacher community's articles, an article opens its web page
        teacher.findViewById<View>(R.id.sb_special_column).performClick()
        run.settle(500)
        val column = teacher.findViewById<RecyclerView>(R.id.rv)
        // The first column page holds ten articles, each row found by its time view.
        run.await { rows(column, R.id.tv_time).size == 10 }
        // The expected time is formatted here with the same pattern in the JVM's default time
        // zone, so the text does not depend on the zone the build runs in.
        assertEquals(listOf("文章1", "摘要1", "发布时间 " + java.text.SimpleDateFormat("yyyy年MM月dd号").format(1780014600000L)),
                listOf(R.id.tv_title, R.id.tv_content, R.id.tv_time).map { text(rows(column, R.id.tv_time)[0], it) })
        drain()
        rows(column, R.id.tv_time)[1].performClick()
        // The second article's web page is addressed by its id in the query string.
        assertTrue(started().getStringExtra("url")!!.endsWith("?id=a2"))

        // stock pool: the latest stock, its live price and the change since entry (12.00 → 11.40); "apply"
        teacher.findViewById<View>(R.id.sb_stock_pool).performClick()
        run.settle(500)
        // The live price comes in after the pool itself, so the test waits for it. Entry 12.00 and
        // latest 11.40 give (11.40 − 12.00) / 12.00 = −0.05, which shows as "-5.0%".
        run.await { text(teacher.window.decorView, R.id.tv_new_price) == "11.40" }
        val pool = teacher.window.decorView
        assertEquals(listOf("平安银行", TimeFormatUtils.getMonAndDayTime(1779242400000), "-5.0%"),
                listOf(R.id.tv_stock_code, R.id.tv_date, R.id.tv_stock_profit).map { text(pool, it) })
        drain()
        // a second web page from this screen within 500 ms would be taken for a double tap
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        // The apply button opens a fixed web address rather than one tied to the stock.
        pool.findViewById<View>(R.id.tv_apply).performClick()
        assertEquals("https://www.example/open", started().getStringExtra("url"))
    }

    /** The column pages by timestamp: the next page starts after the last article shown, until a short page. */
    @Test
    fun columnPagesByTimestamp() {
        val teacher = famousTeacher()
        // The column button is waited on until it has a click listener, since a tap before then
        // would do nothing.
        run.await { teacher.findViewById<View?>(R.id.sb_special_column)?.hasOnClickListeners() == true }
        teacher.findViewById<View>(R.id.sb_special_column).performClick()
        run.settle(500)
        val column = teacher.findViewById<RecyclerView>(R.id.rv)
        run.await { rows(column, R.id.tv_time).size == 10 }
        // the community's question (newer than all articles) is not an article
        assertEquals((1..10).map { "文章$it" }, texts(column, R.id.tv_title))
        // Pulling up asks for the page after the tenth article's timestamp. It brings two more,
        // which is a short page.
        pull(column.parent as View, up = true)
        run.await { rows(column, R.id.tv_time).size == 12 }
        assertEquals((1..12).map { "文章$it" }, texts(column, R.id.tv_title))
        // a short page was the last one: pulling up again asks for nothing more
        pull(column.parent as View, up = true)
        run.settle(500)
        // After a short page, paging stays closed: the row count stays at 12 even after the pull
        // and the wait.
        assertEquals(12, rows(column, R.id.tv_time).size)
    }

    /** The course pages on after a failed page or refresh, and a refresh opens paging again after a short last page. */
    @Test
    fun coursePagesOnAfterFailures() {
        // Stock pool 2002's course has twelve lessons, so the first page of ten is full and paging
        // stays open.
        val teacher = open("/famous/teacher/0") { it.withLong("extra_stock_pool_id", 2002) }
        run.await { teacher.findViewById<RecyclerView?>(R.id.rv_course)?.let { rows(it, R.id.tv_title).size == 10 } == true }
        val lessons = teacher.findViewById<RecyclerView>(R.id.rv_course)
        // The API address is kept so that it can be put back after each failure.
        val api = ConfigCenter.settings["xgt_api"]
        // up = true is a load-more and up = false is a refresh. Each is first made to fail, then
        // repeated once the address is restored.
        for (up in listOf(true, false)) {
            unreachable("xgt_api")
            pull(lessons.parent as View, up)
            run.settle(500)
            ConfigCenter.settings["xgt_api"] = api
            pull(lessons.parent as View, up)
            // After the load-more the list holds 10 + 2 rows. After the refresh it is back to the
            // first page's 10.
            run.await { rows(lessons, R.id.tv_title).size == (if (up) 12 else 10) }
        }
        // The load-more in the loop got a short page of two, and only the refresh since then can
        // have reopened paging. This pull therefore proves a refresh resets it.
        pull(lessons.parent as View, up = true)
        run.await { rows(lessons, R.id.tv_title).size == 12 }
        assertEquals(listOf("第11课", "第12课"), texts(lessons, R.id.tv_title).drop(10))
    }

    /** The stock pools' refresh is let go when the list cannot be had, so that the user can pull again. */
    @Test
    fun stockPoolsRefreshAgainAfterAFailure() {
        val main = run.launch(grant = true) as MainActivity
        val api = ConfigCenter.settings["api"]
        // The API is made unreachable before the fragment is added, so its first load fails as
        // well.
        unreachable("api")
        val pools = StockPoolFragment()
        main.supportFragmentManager.beginTransaction().add(android.R.id.content, pools).commitNow()
        run.settle(300)
        val list = pools.view!!.findViewById<RecyclerView>(R.id.recy_famouse)
        // This refresh fails. It must still be released, or the second pull would not start a new
        // request.
        pull(list.parent as View, up = false)
        run.settle(500)
        ConfigCenter.settings["api"] = api
        pull(list.parent as View, up = false)
        // The two pools arrive only if the second refresh ran.
        run.await { list.adapter!!.itemCount == 2 }
    }

    /** Profit since entry: (latest − entry price) / entry price, one decimal; red and "+" above, black at, green below. */
    @Test
    fun profitSinceEntry() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }
        activity.setContentView(list)
        val adapter = MasterStockPoolAdapter()
        list.adapter = adapter
        // Each pair is (entry price, latest price). 8.40 → 10.50 is 2.10 / 8.40 = +25.0%. 10.50 →
        // 10.50 is 0.0%. 12.00 → 11.40 is −5.0%. 3.00 → 3.001 is about +0.03%, which rounds to
        // 0.0.
        adapter.setNewData(listOf("8.40" to "10.50", "10.50" to "10.50", "12.00" to "11.40", "3.00" to "3.001").map { (start, now) ->
            FamousPool.StockPool().apply { stockName = "s"; stockCode = "600000.SH"; startTime = 0; startPrice = start; newPrice = now }
        })
        run.settle(200)
        val profits = rows(list, R.id.tv_stock_profit).map { it.findViewById<TextView>(R.id.tv_stock_profit) }
        // The last case shows "+0.0%" in red. The sign and colour follow the comparison of the
        // prices, not the rounded percentage.
        assertEquals(listOf("+25.0%", "0.0%", "-5.0%", "+0.0%"), profits.map { it.text.toString() })
        assertEquals(listOf(R.color.red, R.color.black, R.color.green, R.color.red).map { ContextCompat.getColor(activity, it) },
                profits.map { it.currentTextColor })
    }

    /** A row bound again shows nothing of the item bound before: neither the last pool's stock nor the last lesson's poster. */
    @Test
    fun aRowBoundAgainKeepsNothingOfTheItemBefore() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }
        activity.setContentView(list)
        // bound() reuses the adapter already set and replaces its data with one item. It runs
        // pending main-looper work, waits, and returns the first row.
        fun <T> bound(adapter: BaseQuickAdapter<T, *>, item: T, settle: Long = 200): View {
            if (list.adapter !== adapter) list.adapter = adapter
            adapter.setNewData(listOf(item))
            shadowOf(Looper.getMainLooper()).idle()
            run.settle(settle)
            return list.getChildAt(0)
        }
        // Leaf views are taken to be TextViews, and empty texts are dropped, so a blanked field
        // adds nothing to the list.
        fun View.shown(): List<String> = if (this is ViewGroup) (0 until childCount).flatMap { getChildAt(it).shown() }
                else listOf((this as TextView).text.toString()).filter { it.isNotEmpty() }
        fun stock(row: View) = listOf(R.id.st_stock_code, R.id.st_stock_date, R.id.st_stock_price, R.id.st_stock_profit).flatMap { row.findViewById<View>(it).shown() }
        // pool() builds a pool whose stocks all enter at 12.00. A null price stands for a stock
        // with no latest price.
        fun pool(price: String?, vararg stocks: String) = FamousPool().apply { this.stocks = stocks.map {
            FamousPool.StockPool().apply { stockName = it; stockCode = "000001.SZ"; startTime = 0; startPrice = "12.00"; newPrice = price } } }
        val date = TimeFormatUtils.getMonAndDayTime(0)
        for (adapter in listOf(StockPoolAdapter(), FamousPoolAdapter())) {
            val row = bound(adapter, pool("11.40", "平安银行"))
            // The latest price shows as "11.4" while the profit shows "-5.0%", as in
            // profitSinceEntry.
            assertEquals(listOf("平安银行", "000001.SZ", date, "11.4", "-5.0%"), stock(row))
            // assertSame proves the same row view was bound again, so any leftover text would show
            // up in the next check.
            assertSame(row, bound(adapter, pool(null, "平安银行")))
            assertEquals(listOf("平安银行", "000001.SZ", date, "--", "--"), stock(row))
            // With no stocks at all, every one of the five fields shows "--".
            assertSame(row, bound(adapter, pool("11.40")))
            assertEquals(List(5) { "--" }, stock(row))
        }

        // a poster shown, or still loading, is not left on a lesson without one
        val lessons = VCourseAdapter()
        // lesson() gives a lesson whose attributes carry only the poster, which may be null.
        fun lesson(poster: String?) = LessonInfo().apply { attributes = LessonInfo.Attributes().also { it.poster = poster } }
        // The ?1 and ?2 queries make the two poster addresses differ, so the second load is not
        // answered by the first one's result.
        val thumb = bound(lessons, lesson("http://127.0.0.1:${server.httpPort()}/files/ad.png?1")).findViewById<View>(R.id.iv_video_thumb)
        run.await { thumb.background is BitmapDrawable }
        bound(lessons, lesson(null))
        assertFalse(thumb.background is BitmapDrawable)
        // settle = 0 rebinds while the second poster is still loading. The next bind, with no
        // poster, waits 1500 ms so that the load can finish, and it still must not reach the row.
        bound(lessons, lesson("http://127.0.0.1:${server.httpPort()}/files/ad.png?2"), settle = 0)
        assertSame(thumb, bound(lessons, lesson(null), settle = 1500).findViewById<View>(R.id.iv_video_thumb))
        assertFalse(thumb.background is BitmapDrawable)
    }

    @Test
    fun onlineTeacherTabsSwitchTheirPages() {
        val online = open("/teacher/online/1") as OnLineTeacherActivity
        val tab = online.findViewById<CommonTabLayout>(R.id.tab)
        // Each page is identified by the url argument of the fragment that is visible.
        fun shown() = online.supportFragmentManager.fragments.filter { it.isVisible }.map { it.arguments!!.getString("url") }
        fun bold() = (0..1).map { tab.getTitleView(it).typeface == Typeface.DEFAULT_BOLD }
        // The screen opens on the second tab, whose title is the bold one.
        assertEquals(listOf(OnLineTeacherActivity.TEACHER_LI), shown())
        assertEquals(listOf(false, true), bold())
        // the titles are told apart from each other and from the bar
        assertEquals(3, setOf(((tab.parent as View).background as ColorDrawable).color, tab.getTitleView(0).currentTextColor, tab.getTitleView(1).currentTextColor).size)
        tab.getTitleView(0).performClick()
        run.settle(300)
        assertEquals(listOf(OnLineTeacherActivity.TEACHER_YANG), shown())
        assertEquals(listOf(false, true).reversed(), bold())
        // Both pages are web fragments, each holding its own url.
        assertTrue(online.supportFragmentManager.fragments.all { it is WebFragment })
    }

    @Test
    fun communityArticleShowsBodyAndCommentsAndReportsTheVisit() {
        run.agree(run.launch(grant = true) as MainActivity)
        // The logged-in user is needed for the userId of the visit record checked below.
        logIn("13800138000", "pw123456")
        drain()
        // comments after the given timestamp only, oldest first
        ARouter.getInstance().build(Uri.parse("/communities/article/a1")).withLong("timestamp", 1780016400000).navigation()
        val article = run.next() as CommunityArticleActivity
        val list = article.findViewById<RecyclerView>(R.id.rv_article_detail)
        // Only comments newer than the timestamp extra are listed, so two are expected.
        run.await { rows(list, R.id.comment).size == 2 }
        assertEquals(listOf("银行股估值修复", "陈老师"), listOf(text(list, R.id.tv_article_title), text(list, R.id.tv_teacher_name)))
        assertBody(list, "多家银行披露分红方案。")
        assertEquals(listOf("评论二", "评论三"), texts(list, R.id.comment))
        assertEquals(listOf("老张", "老李"), texts(list, R.id.user_name))
        run.await { server.httpApi().records("activities").isNotEmpty() }
        // single() also fails if the visit was reported more than once.
        val visit = server.httpApi().records("activities").single()
        assertEquals(listOf("PV_ARTICLE", "a1", "2001", "u1"), listOf(visit["type"].asString,
                visit.getAsJsonObject("data")["articleId"].asString, visit.getAsJsonObject("data")["teacherId"].asString, visit["userId"].asString))

        // a feed's body, with all the subject's comments
        ARouter.getInstance().build(Uri.parse("/communities/article/a1")).withString("feedsId", "f1").navigation()
        val feed = run.next() as CommunityArticleActivity
        val feedList = feed.findViewById<RecyclerView>(R.id.rv_article_detail)
        // Feeds are not filtered by a timestamp, so all three of the subject's comments show.
        run.await { rows(feedList, R.id.comment).size == 3 }
        assertEquals(listOf("快讯正文", "刘老师"), listOf(text(feedList, R.id.tv_article_title), text(feedList, R.id.tv_teacher_name)))
        assertBody(feedList, "快讯内容。")
    }

    @Test
    fun anArticleLeftBeforeItsRepliesTakesNone() {
        // The application is created before the link is built, because the app is loaded lazily.
        RuntimeEnvironment.getApplication()
        ARouter.getInstance().build(Uri.parse("/communities/article/a1")).navigation()
        // The intent the link started is handed to an activity that is created and destroyed at
        // once. The one-second wait that follows gives its pending replies time to come back.
        val article = Robolectric.buildActivity(CommunityArticleActivity::class.java, delivered(started())).create().destroy().get()
        run.settle(1000)
        // still the loading page: neither the article nor the error page
        val frame = article.findViewById<View>(R.id.fl_container).parent as ViewGroup
        // single() requires exactly one visible child, so a loading view and an error view shown
        // together would also fail.
        val shown = (0 until frame.childCount).map { frame.getChildAt(it) }.single { it.visibility == View.VISIBLE }
        assertTrue(shown.id != R.id.fl_container && shown !is TextView)
    }

    private fun assertBody(list: RecyclerView, body: String) {
        val web = list.findViewById<com.tencent.smtt.sdk.WebView>(R.id.web_content)
        // The body is checked in the data last loaded into the platform WebView wrapped by the
        // Tencent one.
        assertTrue(shadowOf(web.view as android.webkit.WebView).lastLoadDataWithBaseURL.data.contains(body))
    }
}
