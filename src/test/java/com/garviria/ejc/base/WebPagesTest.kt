/*
 * Drives WebActivity and the stock-pool H5Fragment under Robolectric against a StubServer with
 * /links.json. It checks the URL each view loads, the toolbar title, and the handlers a page calls
 * through pageCalls: nav, link, go-mini and finish. Pages are opened through the ARouter route
 * "/app/webview" and picked up with run.next(). The "link" handler follows the conversion
 * configuration that MainActivity stores in Hawk under EXTRA_TRANSFER_LOGIC_JSON, so any test that
 * exercises it starts the main screen first and waits for that key.
 */
package com.garviria.ejc.base

import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebView
import android.widget.LinearLayout
import cn.get88.jsbridge.x5.lib.X5WebView
import com.alibaba.android.arouter.launcher.ARouter
import com.garviria.ejc.R
import com.garviria.ejc.ServedAppTest
import com.garviria.ejc.WeChatApp
import com.garviria.ejc.loadedUrl
import com.garviria.ejc.pageCalls
import com.garviria.ejc.startedActivities
import com.garviria.ejc.ui.activity.MainActivity
import com.garviria.ejc.ui.activity.SchemeFilterActivity
import com.garviria.ejc.ui.activity.StockActivity
import com.garviria.ejc.ui.fragment.H5Fragment
import com.garviria.ejc.utils.ConfigCenter
import com.orhanobut.hawk.Hawk
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication

/** Web pages in the app (/app/webview, the stock-pool tab) and the calls their pages make to the app. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class WebPagesTest : ServedAppTest("/links.json", "target/screens-web") {

    private fun webPage(url: String, title: String? = null): WebActivity {
        // This forces the lazily created application into being before ARouter navigates. The
        // title extra may be null, in which case the page's own title is used.
        RuntimeEnvironment.getApplication()
        ARouter.getInstance().build("/app/webview").withString("url", url).withString(EXTRA_RECEIVED_MSG_TITLE, title).navigation()
        return run.next() as WebActivity
    }

    /** The main screen, once it has stored the conversion configuration that the pages' "link" calls follow. */
    private fun mainScreen(): MainActivity {
        val main = run.start(Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)) as MainActivity
        // Hawk.contains becomes true only once MainActivity has stored the conversion
        // configuration; "link" calls made before that point have nothing to follow.
        run.await { Hawk.contains(EXTRA_TRANSFER_LOGIC_JSON) }
        startedActivities()
        return main
    }

    /** A call to the "nav" handler opens the link filter with the link; one to "link" opens the "zhengu" target. */
    private fun assertNavAndLink(page: X5WebView) {
        page.pageCalls("nav", """{"url":"/stockdetail/SH.600000"}""")
        val nav = startedActivities().single()
        assertEquals(SchemeFilterActivity::class.java.name, nav.component!!.className)
        // "nav" does not resolve the link itself. It hands the raw path to SchemeFilterActivity as
        // the "scheme_uri" Uri extra.
        assertEquals(Uri.parse("/stockdetail/SH.600000"), nav.getParcelableExtra<Uri>("scheme_uri"))

        // The event "pool" is mapped through the stored conversion configuration to StockActivity
        // for SH.600000.
        page.pageCalls("link", """{"event":"pool"}""")
        val target = startedActivities().single()
        assertEquals(StockActivity::class.java.name, target.component!!.className)
        assertEquals("SH.600000", target.getStringExtra("stockID"))
    }

    @Test
    fun aPageOpensItsAddressWithItsTitle() {
        val help = webPage("https://h5.example/help")
        val view = help.fragment.getX5WebView()!!
        assertEquals("https://h5.example/help", view.loadedUrl)
        // the page tells its title as it loads
        shadowOf(view.view as WebView).webChromeClient!!.onReceivedTitle(view.view as WebView, "帮助中心")
        assertEquals("帮助中心", help.toolbar_title!!.text.toString())

        // When a title is passed to the route, it wins over the page's own: "vip" is reported, but
        // "会员专区" stays in the toolbar.
        val vip = webPage("https://h5.example/vip", "会员专区")
        val vipView = vip.fragment.getX5WebView()!!
        shadowOf(vipView.view as WebView).webChromeClient!!.onReceivedTitle(vipView.view as WebView, "vip")
        assertEquals("会员专区", vip.toolbar_title!!.text.toString())
    }

    @Test
    fun thePageCallsCloseRouteOpenAMiniProgramAndFollowTheConversion() {
        val weChat = WeChatApp.install()
        mainScreen()
        val web = webPage("https://h5.example/pool")
        val page = web.fragment.getX5WebView()!!
        startedActivities()
        assertNavAndLink(page)

        // The path is passed to WeChat unchanged, query string included, together with the
        // configured wechat_app_id.
        page.pageCalls("go-mini", """{"id":"gh_pool","path":"pages/pool?x=1","type":0,"event":"pool"}""")
        assertEquals(listOf(listOf(ConfigCenter.get("wechat_app_id"), "gh_pool", "pages/pool?x=1")), weChat.launches)

        // An empty argument is enough for "finish" to close the activity.
        page.pageCalls("finish", "")
        assertTrue(web.isFinishing)
    }

    @Test
    fun theStockPoolTabLoadsThePoolPageWhoseCallsRouteAndFollowTheConversion() {
        val main = mainScreen()
        main.findViewById<View>(R.id.footer_stocks).performClick()
        // The tab is created on the click, so 500 ms is allowed before the fragment list is read.
        run.settle(500)
        val pool = main.supportFragmentManager.fragments.filterIsInstance<H5Fragment>().single()
        // The web view is looked up positionally, as the third child (index 2) of ll_h5.
        val page = pool.view!!.findViewById<LinearLayout>(R.id.ll_h5).getChildAt(2) as X5WebView
        assertEquals("https://h5.example/static-page/index.html#/pool", page.loadedUrl)
        startedActivities()
        assertNavAndLink(page)
    }
}
