/*
 * Drives the content screens of the app under Robolectric. Each screen is opened in one of two
 * ways: by starting its activity directly, or by building its route through ARouter and taking the
 * next started activity from the shared run. Tests wait with run.await until the awaited widgets,
 * text or counts are ready, then read views by id and click on to the next screen, checking the
 * intent it started. Some tests point a ConfigCenter setting at a file served by the test server's
 * local HTTP port. The withoutAds test keeps the earlier value and writes it back after use.
 */
package com.garviria.ejc.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.SystemClock
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.ScrollView
import com.alibaba.android.arouter.launcher.ARouter
import com.flyco.tablayout.SegmentTabLayout
import com.garviria.ejc.R
import com.garviria.ejc.unreachable
import com.garviria.ejc.base.WebFragment
import com.garviria.ejc.ui.dialog.JurisdictionDialog
import com.garviria.ejc.ui.fragment.HomeDataRun
import com.garviria.ejc.utils.ConfigCenter
import com.github.barteksc.pdfviewer.PDFView
import com.orhanobut.hawk.Hawk
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication

/** The screens opened by their routes: opportunity, lesson, diagnosed stocks, AI diagnosis, the PDF report, the gallery. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
class ContentScreensTest : HomeDataRun("screens-content") {
    /** The app started to its main screen, which loads the conversion targets. */
    private fun main(): Activity {
        // launch starts the main screen with grant = true, and the await then waits until the
        // conversion targets are stored under this Hawk key. That way a screen opened afterwards
        // already finds them in storage.
        val main = run.launch(grant = true)
        run.await { Hawk.get<String>("extra_transfer_logic_json") != null }
        return main
    }

    /** The screen that the app opens for the route (the app started first). */
    private fun open(route: String, extras: ARouterExtras = {}): Activity {
        // Reading the application first creates the lazily loaded application before ARouter is
        // used.
        RuntimeEnvironment.getApplication()
        // extras runs with the Postcard as receiver, so callers chain withString, withLong and
        // similar calls; navigation() starts the screen and run.next() returns that activity.
        ARouter.getInstance().build(Uri.parse(route)).apply { extras() }.navigation()
        return run.next()
    }

    private fun file(name: String) = "http://127.0.0.1:${server.httpPort()}/files/$name"

    /**
     * Compares only the centre pixel of the shown bitmap with one fixed colour. A drawable that is
     * not a BitmapDrawable, or not yet loaded, gives false, so run.await keeps polling.
     */
    private fun isTheAdImage(view: ImageView) = (view.drawable as? BitmapDrawable)?.bitmap?.let {
        it.getPixel(it.width / 2, it.height / 2) == Color.rgb(0x2F, 0x6F, 0xD6)
    } ?: false

    @Test
    fun splashAdShowsTheServedImage() {
        // The splash is started by an explicit intent, not through a route, and the ad view is
        // taken from it.
        val ad = run.start(Intent(RuntimeEnvironment.getApplication(), AdActivity::class.java)).findViewById<ImageView>(R.id.iv_ad)
        run.await { isTheAdImage(ad) }
    }

    @Test
    fun withoutAdsTheSplashStillOffersItsSkipAndAFailedPdfHidesItsProgress() {
        // the ad service is out of reach: the channel's ad and the plain one both fail
        val api = ConfigCenter.settings["api"]
        unreachable("api")
        val ad = run.start(Intent(RuntimeEnvironment.getApplication(), AdActivity::class.java))
        // The skip area is awaited until shown, because it must appear even though no ad could be
        // fetched.
        run.await { ad.findViewById<View>(R.id.ll_time).isShown }
        ad.findViewById<View>(R.id.ll_time).performClick()
        // started(ad) reads the intent the splash started; the skip must lead to MainActivity.
        assertEquals(MainActivity::class.java.name, started(ad).component!!.className)
        // The saved api setting is put back before the PDF part, so only the report address
        // differs there.
        ConfigCenter.settings["api"] = api

        // the report is not there
        val pdf = ConfigCenter.settings["pdf_url"]
        ConfigCenter.settings["pdf_url"] = file("missing.pdf")
        val report = open("/app/pdf")
        // spins is recursive: it is true if the view is a ProgressBar or any descendant is one.
        // The await therefore passes only once no ProgressBar is left anywhere in the window's
        // hierarchy; a hidden one would still count.
        fun View.spins(): Boolean = this is ProgressBar || this is ViewGroup && (0 until childCount).any { getChildAt(it).spins() }
        run.await { !report.window.decorView.spins() }
        ConfigCenter.settings["pdf_url"] = pdf
    }

    @Test
    fun opportunityShowsItsContentAndRecommendedStocks() {
        val detail = open("/home/opportunity") { withString("id", "s1") }
        val list = detail.findViewById<RecyclerView>(R.id.rcv_view)
        // Both the item count and the bound price of the first row are awaited, so the text checks
        // below run on filled rows.
        run.await { list.adapter!!.itemCount == 2 && text(row(list, 0), R.id.tv_current_price) == "10.20" }
        assertEquals("银行股估值修复", text(detail.window.decorView, R.id.tv_title))
        assertEquals("#银行#", text(detail.window.decorView, R.id.tv_tag))
        assertEquals("2026-05-29 16:00", text(detail.window.decorView, R.id.tv_time))
        assertEquals("高股息品种受资金青睐", text(detail.window.decorView, R.id.tv_content).trim())
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.iv_banner).visibility)
        // Only VISIBLE is excluded here, so either GONE or INVISIBLE passes.
        assertTrue(detail.findViewById<View>(R.id.rl_shadow).visibility != View.VISIBLE)
        val stock = row(list, 1)
        assertEquals(listOf("宁德时代", "SZ.300750", "190.00", "-5.00%", "推荐理由 | 全球份额第一"),
                listOf(R.id.tv_stock_name, R.id.tv_stock_id, R.id.tv_current_price, R.id.tv_up_down, R.id.tv_reason).map { text(stock, it) })
        // Clicking the second row must start StockActivity with that row's code as the stockID
        // extra.
        stock.performClick()
        started(detail).let {
            assertEquals(StockActivity::class.java.name, it.component!!.className)
            assertEquals("SZ.300750", it.getStringExtra("stockID"))
        }
    }

    @Test
    fun lessonShowsItsNameDescriptionAndVideo() {
        // The course and lesson ids go on the route as long extras.
        val lesson = open("/video/program") { withLong("extra_course_id", 101).withLong("extra_lesson_id", 3002) }
        run.await { text(lesson.window.decorView, R.id.tv_title).isNotEmpty() }
        assertEquals("课程2", text(lesson.window.decorView, R.id.tv_title))
        assertEquals("讲解2", text(lesson.window.decorView, R.id.tv_content))
        val player = lesson.findViewById<StandardGSYVideoPlayer>(R.id.gsy_video)
        val children = (0 until player.childCount).map { player.getChildAt(it) }
        // The start control is taken to be the first ImageView child of the player, and the poster
        // the child just before it. This depends on the player's child order, and indexOf minus
        // one would be out of range if the start control came first.
        val start = children.first { it is ImageView }
        val poster = children[children.indexOf(start) - 1]
        assertEquals(View.VISIBLE, poster.visibility)
        start.performClick()
        // it plays (with no video address the player would say so and stay on its poster)
        assertEquals(View.GONE, poster.visibility)
    }

    @Test
    fun diagnosedStocksShowLastPricesUnderThePaywall() {
        // main() runs first, so the conversion config is already stored when this screen opens.
        main()
        val screen = open("/home/diagnostic/stock")
        val list = screen.findViewById<RecyclerView>(R.id.rv_diagnostic_stock)
        run.await { list.adapter!!.itemCount == 2 }
        assertEquals(listOf("浦发银行", "600000.SH", "10.20", "2.00%"),
                listOf(R.id.tv_stock_name, R.id.tv_stock_code, R.id.tv_new_price, R.id.tv_grail_up).map { text(row(list, 0), it) })
        assertEquals(listOf("宁德时代", "190.00", "-5.00%"),
                listOf(R.id.tv_stock_name, R.id.tv_new_price, R.id.tv_grail_up).map { text(row(list, 1), it) })

        // single fails unless exactly one JurisdictionDialog is among the screen's dialogs.
        val paywall = run.dialogs(screen).single { it is JurisdictionDialog }
        // The prefix "累计开通人数：" is seven characters long, so a longer text means the count has been
        // filled in.
        run.await { text(paywall.window!!.decorView, R.id.tv_total_num).length > 7 }
        assertEquals("累计开通人数：19618827", text(paywall.window!!.decorView, R.id.tv_total_num))
        paywall.findViewById<View>(R.id.tv_open_jurisdiction).performClick()
        assertEquals(AboutUsActivity::class.java.name, started(screen).component!!.className)
        // The dialog stays open after the click that starts AboutUsActivity; only the close icon
        // finishes the screen.
        assertTrue(paywall.isShowing)
        paywall.findViewById<View>(R.id.iv_close_ad).performClick()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun aiDiagnosisAndLookStockLoadTheirPages() {
        // Takes the single WebFragment among the activity's support fragments and reads its X5 web
        // view URL; this fails if there is none or more than one.
        fun url(screen: Activity) = (screen as android.support.v4.app.FragmentActivity).supportFragmentManager.fragments
                .filterIsInstance<WebFragment>().single().getX5WebView()!!.url
        val search = open("/aidiagnosisstock/")
        assertEquals(DiagnosisSearchActivity.DIAGNOSIS_URL, url(search))
        assertEquals("大数据AI诊股", text(search.window.decorView, R.id.toolbar_title))
        val detail = open("/aidiagnosisstock/SH.600000")
        // The path variable SH.600000 arrives as sh600000 appended to the base URL, lower-cased
        // and without the dot.
        assertEquals(DiagnosisDetailActivity.DIAGNOSIS_URL + "sh600000", url(detail))
        val look = open("/lookstock/")
        // This checks only that the tab bar's background colour differs from the first title's
        // text colour.
        look.findViewById<SegmentTabLayout>(R.id.stl_subject).let { assertTrue((it.background as ColorDrawable).color != it.getTitleView(0).currentTextColor) }
        assertEquals(LookStockActivity.DIAGNOSIS_URL, url(look))
    }

    @Test
    fun pdfReportShowsItsPagesAndLeadsToTheReport() {
        // The report address is set before main() and before the route, so the PDF screen reads
        // the served file.
        ConfigCenter.settings["pdf_url"] = file("longtou.pdf")
        main()
        val report = open("/app/pdf")
        // The rendered pages are reached through the PDFView's first child, a ScrollView, whose
        // first child holds one view per page.
        val pages = (report.findViewById<PDFView>(R.id.pdfView).getChildAt(0) as ScrollView).getChildAt(0) as ViewGroup
        run.await { pages.childCount == 2 }
        assertTrue((pages.getChildAt(0) as ImageView).drawable is BitmapDrawable)
        report.findViewById<View>(R.id.tv_get_pdf).performClick()
        assertEquals(LookStockActivity::class.java.name, started(report).component!!.className)
    }

    @Test
    fun galleryPagesAndIndicatorFollowTheSwipe() {
        // The gallery gets three copies of the same served image and starts at position 1, the
        // middle one.
        val gallery = open("/app/image-pager") {
            withStringArrayList("img_urls", arrayListOf(file("ad.png"), file("ad.png"), file("ad.png"))).withInt("position", 1)
        }
        val pager = gallery.findViewById<ViewPager>(R.id.vp_image)
        val dots = gallery.findViewById<ViewGroup>(R.id.ll_guide_indicator)
        assertEquals(1, pager.currentItem)
        // There is one dot per image, and only the dot of the current page is selected.
        assertEquals(listOf(false, true, false), (0 until dots.childCount).map { dots.getChildAt(it).isSelected })
        // The test waits until any laid-out page shows the served image, before it swipes.
        run.await { (0 until pager.childCount).any { isTheAdImage(pager.getChildAt(it).findViewById(R.id.imageView)) } }
        // a swipe to the left shows the next image
        val t = SystemClock.uptimeMillis()
        val w = pager.width.toFloat()
        // There are five events 20 ms apart, from 90% to 10% of the width at mid-height. Index 0
        // is DOWN, index 4 is UP, and indexes 1 to 3 are MOVE, so the drag runs right to left.
        for ((i, x) in listOf(0.9f, 0.7f, 0.5f, 0.3f, 0.1f).withIndex()) {
            val action = if (i == 0) MotionEvent.ACTION_DOWN else if (i == 4) MotionEvent.ACTION_UP else MotionEvent.ACTION_MOVE
            val event = MotionEvent.obtain(t, t + i * 20L, action, x * w, pager.height / 2f, 0)
            pager.dispatchTouchEvent(event)
            // recycle hands each event back to the MotionEvent pool after dispatch.
            event.recycle()
        }
        // settle lets the paging animation finish before currentItem is read.
        run.settle(500)
        assertEquals(2, pager.currentItem)
        assertEquals(listOf(false, false, true), (0 until dots.childCount).map { dots.getChildAt(it).isSelected })
    }
}

/**
 * A receiver lambda on ARouter's Postcard, which open() applies to add the extras of a route.
 */
private typealias ARouterExtras = com.alibaba.android.arouter.facade.Postcard.() -> Unit
