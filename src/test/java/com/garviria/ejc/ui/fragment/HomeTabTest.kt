/*
 * Drives the main screen's home tab under Robolectric on the served /home.json data: the head's
 * counters, hot-stock cards and ticker, the paging of the opportunity, news and video sub-tabs,
 * the pop-up ad after the agreement, a login-triggered page and inline and full-screen video. Each
 * test launches the main activity, finds views through the fragment managers, feeds touches as
 * MotionEvents and waits on the shared run with await or settle before asserting. HomeDataRun sets
 * the default time zone to Asia/Shanghai around start and stop, and gives the helpers for reading
 * the next started activity, scrolling to a row and reading a TextView.
 */
package com.garviria.ejc.ui.fragment

import com.garviria.ejc.ServedAppTest
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.os.SystemClock
import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.garviria.ejc.R
import com.garviria.ejc.unreachable
import com.garviria.ejc.base.EXTRA_TRANSFER_LOGIC_JSON
import com.garviria.ejc.model.bean.LoginEvent
import com.garviria.ejc.model.bean.LatestNewsInfo
import com.garviria.ejc.model.bean.OpportunityInfo
import com.garviria.ejc.ui.activity.AboutUsActivity
import com.garviria.ejc.ui.activity.DiagnosisSearchActivity
import com.garviria.ejc.ui.activity.DiagnosticStockActivity
import com.garviria.ejc.ui.activity.LookStockActivity
import com.garviria.ejc.ui.activity.MainActivity
import com.garviria.ejc.ui.activity.MineActivity
import com.garviria.ejc.ui.activity.OpportunityInfoDetailActivity
import com.garviria.ejc.ui.activity.StockActivity
import com.garviria.ejc.ui.adapter.HotshotHighlightAdapter
import com.garviria.ejc.ui.adapter.LatestNewsAdapter
import com.garviria.ejc.ui.adapter.OpportunityAdapter
import com.garviria.ejc.ui.dialog.AdDialog
import com.garviria.ejc.ui.widget.HomeHeadView
import com.orhanobut.hawk.Hawk
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import org.greenrobot.eventbus.EventBus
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
import java.time.Duration
import java.util.TimeZone

/** The home tab of the main screen and its three sub-tabs, against the stand-ins with /home.json. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
class HomeTabTest : HomeDataRun("screens-home") {
    /**
     * The cast makes a launch that lands on any other activity fail here with a ClassCastException
     * instead of in a later lookup.
     */
    private fun main() = run.launch(grant = true) as MainActivity

    /**
     * The fragment is looked up afresh on each call, so a recreated HomeFragment is still found;
     * first throws if none is attached, and the !! fails if its view is not created yet.
     */
    private fun home(main: MainActivity) = main.supportFragmentManager.fragments.first { it is HomeFragment }.view!!

    /** The home tab's sub-tab of the type, once shown. */
    private fun <T> child(main: MainActivity, type: Class<T>): T {
        // The pause lets a sub-tab switch add its child fragment before the lookup; type.cast
        // turns a wrong match into a ClassCastException.
        run.settle(300)
        return type.cast(main.supportFragmentManager.fragments.first { it is HomeFragment }
                .childFragmentManager.fragments.first { type.isInstance(it) })
    }

    /**
     * started is typed as a non-null Intent, so a click that started nothing fails here instead of
     * yielding a null class name.
     */
    private fun startedClass(from: Activity) = started(from).component!!.className

    /** A finger drawn over the view from its middle by dy (down > 0: pull to refresh; up < 0: load more). */
    private fun pull(view: View, dy: Float) {
        // The gesture starts from the view's centre, so it lands inside the view whatever its
        // size.
        val x = view.width / 2f
        val y = view.height / 2f
        val t = SystemClock.uptimeMillis()
        // With dy = 400 on a view 800 high, the finger goes down at y 400, moves to 600 and then
        // 800, and lifts at 800; every event carries the same time t.
        for ((action, to) in listOf(MotionEvent.ACTION_DOWN to y, MotionEvent.ACTION_MOVE to y + dy / 2,
                MotionEvent.ACTION_MOVE to y + dy, MotionEvent.ACTION_UP to y + dy)) {
            val event = MotionEvent.obtain(t, t, action, x, to, 0)
            view.dispatchTouchEvent(event)
            // obtain takes the event from a pool, so each one is recycled once it has been
            // dispatched.
            event.recycle()
        }
    }

    /** A finger's tap on the view, as a user gives it (a disabled view takes it and does nothing). */
    private fun tap(view: View) {
        // Dispatching real touch events instead of calling performClick lets a disabled view
        // swallow the tap, the same way it does on a device.
        val t = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            val event = MotionEvent.obtain(t, t, action, view.width / 2f, view.height / 2f, 0)
            view.dispatchTouchEvent(event)
            event.recycle()
        }
        // The pause lets a click or an activity start that was posted by the tap run before the
        // caller asserts.
        run.settle(100)
    }

    private fun card(head: HomeHeadView, i: Int, line: Int) =
            ((head.findViewById<ViewGroup>(R.id.layout_stock).getChildAt(i) as CardView).getChildAt(0) as LinearLayout).getChildAt(line) as TextView

    /**
     * The digits' texts are joined in child order: five digits showing 1 to 5 give "12345", which
     * the tests compare as text or parse as a Long.
     */
    private fun today(head: HomeHeadView) = head.findViewById<ViewGroup>(R.id.nrv).let { nrv ->
        (0 until nrv.childCount).joinToString("") { text(nrv.getChildAt(it), R.id.tv_number_roll) }
    }

    @Test
    fun homeHeadShowsCountersHotStocksAndTickerWithItsEntries() {
        val main = main()
        val head = home(main).findViewById<HomeHeadView>(R.id.home_head_view)
        // The wait covers both the roll counter and the third card's name, because the two are
        // loaded separately.
        run.await { today(head) == "12345" && card(head, 2, 1).text == "浦发银行" }
        assertEquals("累计诊股 987654 次", text(head, R.id.tv_total_diagnostic_stocks))
        assertEquals(listOf("今日金股", "趋势强股", "人气龙头"), (0..2).map { card(head, it, 0).text.toString() })
        assertEquals(listOf("+5.00%", "-5.00%", "+2.00%"), (0..2).map { card(head, it, 2).text.toString() })
        val ticker = head.findViewById<RecyclerView>(R.id.view_master_place)
        assertEquals("浦发银行还能拿吗？", text(row(ticker, 0), R.id.tv_question_title))
        assertEquals("估值偏低，股息稳定，可以继续持有，等待分红和估值修...", text(row(ticker, 0), R.id.tv_answers))

        // every 5 s the counters go one up
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        // Idling 10 s must move the counter at least once; the total counter must rise by the same
        // amount, so 2 ticks give 987656.
        val ticks = today(head).toLong() - 12345
        assertTrue(ticks >= 1)
        assertEquals("累计诊股 ${987654 + ticks} 次", text(head, R.id.tv_total_diagnostic_stocks))
        // pulling down reloads them
        val smart = home(main).findViewById<View>(R.id.smart)
        // A 400 px downward drag on the refresh layout reloads the data, and the counter returns
        // to its loaded value.
        pull(smart, 400f)
        run.await { today(head) == "12345" }

        (card(head, 0, 0).parent.parent as View).performClick()
        // parent.parent of a card's text is the CardView, so the click above is on the whole card.
        assertEquals(AboutUsActivity::class.java.name, startedClass(main))
        (card(head, 2, 0).parent.parent as View).performClick()
        // nextStartedActivity removes the intent it returns, so each check reads only the intent
        // from the click just before it.
        started(main).let {
            assertEquals(StockActivity::class.java.name, it.component!!.className)
            assertEquals("SH.600000", it.getStringExtra("stockID"))
            assertEquals("浦发银行", it.getStringExtra("stock_name"))
        }
        home(main).findViewById<View>(R.id.iv_head).performClick()
        assertEquals(MineActivity::class.java.name, startedClass(main))
        // Both entries must open the same screen; because started consumes intents, each pass
        // checks its own click.
        for (entry in listOf(home(main).findViewById<View>(R.id.search), head.findViewById(R.id.tv_data_diagnostic_stocks))) {
            entry.performClick()
            assertEquals(DiagnosticStockActivity::class.java.name, startedClass(main))
        }
        head.findViewById<View>(R.id.view_transparent).performClick()
        // The pause gives the fragment transaction started by the overlay's click time to show
        // DiagnosticStockFragment.
        run.settle(500)
        assertTrue(main.supportFragmentManager.fragments.first { it is DiagnosticStockFragment }.isVisible)
    }

    /** Reloads keep one quote category a top stock; an ad config that cannot be had is no crash. */
    @Test
    fun reloadsKeepTheirCategoriesAndAFailedAdConfigIsNoCrash() {
        val thread = Thread.currentThread()
        // The thread's handler is swapped so that exceptions are collected instead of ending the
        // run; the finally block puts the previous handler back for later tests.
        val handler = thread.uncaughtExceptionHandler
        val crashes = ArrayList<Throwable>()
        thread.setUncaughtExceptionHandler { _, e -> crashes += e }
        try {
            val main = main()
            val home = main.supportFragmentManager.fragments.first { it is HomeFragment } as HomeFragment
            // Three categories arrive with the first load; if a reload appended to them instead of
            // replacing them, the count after the pull would be 6.
            run.await { home.categorys.size == 3 }
            pull(home.view!!.findViewById(R.id.smart), 400f)
            run.settle(1000)
            assertEquals(3, home.categorys.size)
            val dialog = main.userAgreementDialog!!
            // Waiting for the dialog's title text makes sure the agreement dialog has its content
            // before it is agreed to.
            run.await { dialog.findViewById<TextView>(R.id.tv_title_user_agreement1).text.isNotEmpty() }
            unreachable("api")
            run.agree(main)
            // Every exception that reached the handler is in crashes, so comparing with an empty
            // list reports each one.
            assertEquals(listOf<Throwable>(), crashes)
        } finally {
            thread.uncaughtExceptionHandler = handler
        }
    }

    /** The stock-picking page opens the dragon-stock page once the user who asked for it has logged in. */
    @Test
    fun stockPickingOpensTheAskedForPageOnLogin() {
        val main = main()
        // The fragment is added only once Hawk holds that key; commitNow adds it synchronously
        // before the pause.
        run.await { Hawk.contains(EXTRA_TRANSFER_LOGIC_JSON) }
        main.supportFragmentManager.beginTransaction().add(android.R.id.content, SelectStockFragment()).commitNow()
        run.settle(300)
        // The flag is set before the LoginEvent is posted; the page must open LookStockActivity
        // and reset the flag to false.
        Hawk.put("extra_login_dragon_flag", true)
        EventBus.getDefault().post(LoginEvent())
        assertEquals(LookStockActivity::class.java.name, startedClass(main))
        assertEquals(false, Hawk.get<Boolean>("extra_login_dragon_flag"))
    }

    @Test
    fun popUpAdAfterTheAgreementShowsItsImageAndFollowsItsLink() {
        val main = main()
        // No AdDialog may show before the agreement, so the one that is awaited afterwards comes
        // from agreeing.
        assertTrue(run.dialogs(main).none { it is AdDialog })
        run.agree(main)
        run.await { run.dialogs(main).any { it is AdDialog } }
        val ad = run.dialogs(main).first { it is AdDialog }.findViewById<ImageView>(R.id.iv_ad)
        run.await { ad.drawable is BitmapDrawable }
        val image = (ad.drawable as BitmapDrawable).bitmap
        // The centre pixel must equal the given colour, which shows that the served image was
        // decoded into the view.
        assertEquals(Color.rgb(0x2F, 0x6F, 0xD6), image.getPixel(image.width / 2, image.height / 2))
        ad.performClick()
        // The ad's click starts one activity, and that activity in turn starts
        // DiagnosisSearchActivity.
        val filter = run.next(main)
        assertTrue(run.next(filter) is DiagnosisSearchActivity)
    }

    @Test
    fun opportunityCardsShowTheirStocksAndOpenTheirPages() {
        val main = main()
        val list = child(main, OpportunityFragment::class.java).recycler_view()
        // The wait needs both a full first page of 10 and the first row's bound name.
        run.await { list.adapter!!.itemCount == 10 && text(row(list, 0), R.id.tv_stock_name) == "浦发银行" }
        val card = row(list, 0)
        assertEquals("#银行#", text(card, R.id.tv_tag))
        assertEquals("高股息", text(card, R.id.tv_tag_1))
        assertEquals("05-29 16:00", text(card, R.id.tv_time))
        assertEquals("银行股估值修复", text(card, R.id.tv_content))
        assertTrue(card.findViewById<View>(R.id.iv_tag).visibility == View.VISIBLE)
        assertEquals("+2.00%", text(card, R.id.tv_up_down))
        assertEquals("宁德时代", text(card, R.id.tv_stock_name2))
        assertEquals("-5.00%", text(card, R.id.tv_up_down2))
        // Only the first card shows iv_tag, so the tag icon depends on each item.
        assertTrue(row(list, 1).findViewById<View>(R.id.iv_tag).visibility != View.VISIBLE)
        // a card without tags shows none
        assertEquals(listOf("机会3", ""), listOf(R.id.tv_content, R.id.tv_tag_1).map { text(row(list, 2), it) })

        // The second stock area opens that stock's page, SZ.300750, which is separate from the
        // card's own click.
        row(list, 0).findViewById<View>(R.id.rl_stock_2).performClick()
        started(main).let {
            assertEquals(StockActivity::class.java.name, it.component!!.className)
            assertEquals("SZ.300750", it.getStringExtra("stockID"))
        }
        row(list, 0).performClick()
        started(main).let {
            assertEquals(OpportunityInfoDetailActivity::class.java.name, it.component!!.className)
            assertEquals("s1", it.getStringExtra("id"))
        }
    }

    @Test
    fun lockedStocksAreMasked() {
        val main = main()
        val list = child(main, OpportunityFragment::class.java).recycler_view()
        // Row 1's name is awaited as non-empty, because it is bound after the adapter is filled.
        run.await { list.adapter!!.itemCount == 10 && text(row(list, 1), R.id.tv_stock_name).isNotEmpty() }
        val locked = row(list, 1)
        assertEquals("******", text(locked, R.id.tv_stock_name))
        assertEquals("+5.00%", text(locked, R.id.tv_up_down))
        // The locked row keeps its change but masks the name, disables its first stock area and
        // hides the second.
        assertFalse(locked.findViewById<View>(R.id.rl_stock_1).isEnabled)
        assertTrue(locked.findViewById<View>(R.id.rl_stock_2).visibility != View.VISIBLE)
        tap(locked.findViewById(R.id.rl_stock_1))
        // Both the activity and the application must have started nothing, since either one can be
        // used to start an activity.
        assertEquals(null, shadowOf(main).nextStartedActivity ?: shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
        // The same tap on an unlocked row does open the stock, so the check above is not empty by
        // accident.
        tap(row(list, 0).findViewById(R.id.rl_stock_1))
        assertEquals("SH.600000", started(main).getStringExtra("stockID"))
    }

    @Test
    fun pagesFollowTheirOffsets() {
        val main = main()
        val opportunities = child(main, OpportunityFragment::class.java)
        val list = opportunities.recycler_view()
        run.await { list.adapter!!.itemCount == 10 }
        // Each pass scrolls to the last row and then drags up: pages of 10 bring the count to 20,
        // and then to 21 with a page of one.
        for (count in listOf(20, 21)) {
            row(list, list.adapter!!.itemCount - 1)
            pull(opportunities.view!!.findViewById(R.id.smart), -400f)
            run.await { list.adapter!!.itemCount == count }
        }
        // The ids s1 to s21 in order show that pages are appended in sequence, without gaps or
        // repeats.
        assertEquals((1..21).map { "s$it" }, (list.adapter as OpportunityAdapter).data.map(OpportunityInfo::id))
        // the last page was short: no more is asked for
        row(list, 20)
        pull(opportunities.view!!.findViewById(R.id.smart), -400f)
        run.settle(500)
        // After the 500 ms pause the count is still 21, because the short page ended the loading.
        assertEquals(21, list.adapter!!.itemCount)

        home(main).findViewById<View>(R.id.tv_master_highlights).performClick()
        val videos = child(main, HotshotHighlightFragment::class.java)
        val lessons = videos.view!!.findViewById<RecyclerView>(R.id.rv_hotshot_highlight)
        run.await { lessons.adapter?.itemCount == 10 }
        // Scrolling to the last of the 10 lessons puts the list at its end, so that the upward
        // drag loads the next page.
        row(lessons, 9)
        pull(videos.view!!.findViewById(R.id.smart), -400f)
        run.await { lessons.adapter!!.itemCount == 11 }
        assertEquals((1..11).map { "课程$it" }, (lessons.adapter as HotshotHighlightAdapter).data.map { it.name })
    }

    /** The news sub-tab, opened with its first page. */
    private fun news(main: MainActivity): Pair<LatestNewsFragment, RecyclerView> {
        // The tab text switches the home tab to the news sub-tab; child then waits and looks it
        // up.
        home(main).findViewById<View>(R.id.tv_hot_info).performClick()
        val news = child(main, LatestNewsFragment::class.java)
        val list = news.view!!.findViewById<RecyclerView>(R.id.recycler_view)
        run.await { list.adapter?.itemCount == 10 }
        return news to list
    }

    @Test
    fun newsShowTimeAndTextUnderTheirDate() {
        val (_, list) = news(main())
        val first = row(list, 0)
        assertEquals(listOf("2026-05-29", "16:00", "快讯0"), listOf(R.id.tv_date, R.id.tv_time, R.id.tv_content).map { text(first, it) })
        assertTrue(first.findViewById<View>(R.id.tv_date).visibility == View.VISIBLE)
        // The second row is checked only for its time and content.
        assertEquals(listOf("09:00", "快讯1"), listOf(R.id.tv_time, R.id.tv_content).map { text(row(list, 1), it) })
    }

    @Test
    fun newsAreGroupedByDate() {
        val (news, list) = news(main())
        row(list, 9)
        pull(news.view!!.findViewById(R.id.smart), -400f)
        // The second page adds two flashes, so 10 + 2 = 12 rows.
        run.await { list.adapter!!.itemCount == 12 }
        // a date heads the first flash of each day, the last one (the second page's) too
        val headed = (0 until 12).filter { row(list, it).findViewById<View>(R.id.tv_date).visibility == View.VISIBLE }
        // Dates head rows 0, 3, 6 and 10, so rows 1-2, 4-5, 7-9 and 11 share the date above them.
        assertEquals(listOf(0, 3, 6, 10), headed)
        assertEquals(listOf("2026-05-29", "2026-05-28", "2026-05-27", "2026-05-26"), headed.map { text(row(list, it), R.id.tv_date) })
        // The contents run in order from the first page through the second, so loading more keeps
        // the order.
        assertEquals((0 until 12).map { "快讯$it" }, (list.adapter as LatestNewsAdapter).data.map(LatestNewsInfo::content))
    }

    @Test
    fun videosPlayInlineAndFullScreen() {
        val main = main()
        home(main).findViewById<View>(R.id.tv_master_highlights).performClick()
        val list = child(main, HotshotHighlightFragment::class.java).view!!.findViewById<RecyclerView>(R.id.rv_hotshot_highlight)
        run.await { list.adapter?.itemCount == 10 }
        val lesson = row(list, 0)
        assertEquals("课程1", text(lesson, R.id.tv_video_title))
        val player = lesson.findViewById<StandardGSYVideoPlayer>(R.id.item_video)
        (0 until player.childCount).map { player.getChildAt(it) }.first { it is ImageView }.performClick()
        // Position 0 and the tag show that the shared video manager is bound to row 0.
        assertEquals(0, GSYVideoManager.instance().playPosition)
        assertEquals("PLAY_TAG", GSYVideoManager.instance().playTag)
        player.fullscreenButton.performClick()
        assertTrue(GSYVideoManager.isFullState(main))
        val content = main.findViewById<ViewGroup>(android.R.id.content)
        // Full screen adds a player as the last child of the activity's content view.
        assertTrue(content.getChildAt(content.childCount - 1) is StandardGSYVideoPlayer)
        // backFromWindowFull returns true when it leaves full screen, and the state check
        // afterwards confirms it.
        assertTrue(GSYVideoManager.backFromWindowFull(main))
        assertFalse(GSYVideoManager.isFullState(main))
    }

    /**
     * The list is looked up by id on each call, so a recreated view is still found.
     */
    private fun OpportunityFragment.recycler_view() = view!!.findViewById<RecyclerView>(R.id.recycler_view)
}

/**
 * The stand-ins with /home.json started before the app (times read in China's zone, as the data's are
 * written), the app's run saving its screens under target/<screens>, and what the screens' tests read.
 */
abstract class HomeDataRun(screens: String) : ServedAppTest("/home.json", "target/$screens") {
    /**
     * The default zone is read when the test object is built, before start changes it, so that
     * stop can restore it.
     */
    private val zone = TimeZone.getDefault()

    override fun start() {
        // The zone is set before super.start, so the app reads every time in it from its first
        // load.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"))
        super.start()
    }

    override fun stop() {
        // The zone is restored only after super.stop, so shutting down still runs in the data's
        // zone.
        super.stop()
        TimeZone.setDefault(zone)
    }

    /** The activity that the tap asked for: from the activity, or from the app (ARouter without a context). */
    protected fun started(from: Activity): Intent =
            shadowOf(from).nextStartedActivity ?: shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    /** Row i of the list, scrolled to. */
    protected fun row(list: RecyclerView, i: Int): View {
        // Scrolling and then pausing lets the row be laid out and bound; the !! fails if no holder
        // exists for that position.
        list.scrollToPosition(i)
        run.settle(100)
        return list.findViewHolderForAdapterPosition(i)!!.itemView
    }

    /**
     * The id is resolved within the given view's subtree, so the same id can be read from
     * different rows.
     */
    protected fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()
}
