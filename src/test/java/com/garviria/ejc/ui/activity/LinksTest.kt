/*
 * Checks where links into the app end up. A tapped link goes out as an ACTION_VIEW intent, and a
 * handed link goes straight to SchemeFilterActivity with its Uri in scheme_uri. Each test then
 * reads the single started activity of the app's own package through opened(), checking the target
 * class and its extras. After starting the main screen, tests call startedActivities() once so
 * that earlier intents are used up; the closing assertNull relies on that draining.
 */
package com.garviria.ejc.ui.activity

import android.content.Intent
import android.net.Uri
import androidx.test.platform.app.InstrumentationRegistry
import com.alibaba.android.arouter.launcher.ARouter
import com.garviria.ejc.ServedAppTest
import com.garviria.ejc.WeChatApp
import com.garviria.ejc.base.WebActivity
import com.garviria.ejc.logIn
import com.garviria.ejc.startedActivities
import com.garviria.ejc.utils.ConfigCenter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.experimental.LazyApplication

/** Links into the app (SchemeFilterActivity, the router's path replacement and fallback, the main screen). */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class LinksTest : ServedAppTest("/links.json", "target/screens-links") {

    /** A link tapped outside the app (a browser, a message): Android resolves it to the app. */
    private fun tapped(link: String) = run.start(Intent(Intent.ACTION_VIEW, Uri.parse(link)))

    /** A link handed to the link filter inside the app (a page's nav call, a push, a banner). */
    private fun handed(link: String) = run.start(Intent(RuntimeEnvironment.getApplication(), SchemeFilterActivity::class.java)
            .putExtra("scheme_uri", Uri.parse(link)))

    /**
     * The cast fails if the intent resolves to any activity other than MainActivity.
     */
    private fun mainScreen() = run.start(Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)) as MainActivity

    /** The one screen of the app that was opened. */
    private fun opened(): Intent = startedActivities().single { it.component?.packageName == RuntimeEnvironment.getApplication().packageName }

    @Test
    fun anAppLinkOpensItsScreenWithItsPathVariablesWhetherTheMainScreenRunsOrNot() {
        val filter = tapped("https://h5.example/stockdetail/SH.600000")
        assertEquals(SchemeFilterActivity::class.java, filter.javaClass)
        // The filter first starts MainActivity, which run.next(filter) must return; the stock
        // screen's intent follows among the started ones.
        run.next(filter) as MainActivity
        val stock = opened()
        assertEquals(StockActivity::class.java.name, stock.component!!.className)
        assertEquals("SH.600000", stock.getStringExtra("stockID"))

        // A link with two path variables: they arrive in order as page "1" and id "7".
        tapped("https://h5.example/app/teacher-detail/1/7")
        val teacher = opened()
        assertEquals(TeacherDetailActivity::class.java.name, teacher.component!!.className)
        assertEquals("1", teacher.getStringExtra("page"))
        assertEquals("7", teacher.getStringExtra("id"))
    }

    @Test
    fun anArticleLinkOpensItsWebPageAndAMiniProgramLinkOpensWeChat() {
        tapped("https://h5.example/communities/article/42")
        val article = opened()
        assertEquals(WebActivity::class.java.name, article.component!!.className)
        // The article id 42 from the link's path becomes the id query of the static article page.
        assertEquals("https://www.example/static-page/single/article/index.html?id=42", article.getStringExtra("url"))

        // The installed WeChatApp records launches. The mini-program link must give one launch
        // made of the configured app id, the user name from the host, and the path with its query.
        val weChat = WeChatApp.install()
        handed("wxmp://gh_mini/pages/index?from=app")
        assertEquals(listOf(listOf(ConfigCenter.get("wechat_app_id"), "gh_mini", "pages/index?from=app")), weChat.launches)
    }

    @Test
    fun aPathWithoutScreenOpensOnTheAppsWebHostWithTheTokenOnceLoggedIn() {
        mainScreen()
        // Drains the intents the main screen started, so opened() sees only the link's target.
        startedActivities()
        handed("/vip/intro?a=1")
        // While logged out, the path goes to the web host unchanged, query included.
        assertEquals("http://h5.example/vip/intro?a=1", opened().getStringExtra("url"))

        val user = logIn("13800000001", "secret1")
        handed("/vip/intro?a=1")
        val page = Uri.parse(opened().getStringExtra("url"))
        assertEquals("h5.example", page.host)
        assertEquals("/vip/intro", page.path)
        assertEquals("1", page.getQueryParameter("a"))
        // Once logged in, the user's token is added as a query parameter next to a=1.
        assertEquals(user.token, page.getQueryParameter("token"))
    }

    @Test
    fun aLinkHandedToTheRunningMainScreenOpens() {
        val main = mainScreen()
        startedActivities()
        for ((link, screen) in listOf("/stockdetail/SH.600000" to StockActivity::class.java, "https://h5.example/communities/article/42" to WebActivity::class.java)) {
            // as a screen that sends the user on to the main screen with a link does (login, push, ad)
            ARouter.getInstance().build("/app/main").withParcelable("scheme_uri", Uri.parse(link)).navigation()
            // The resulting intent is delivered to the running main screen as a new intent, and
            // the link's target is then started from there.
            InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, opened())
            val target = opened()
            assertEquals(screen.name, target.component!!.className)
            if (screen == StockActivity::class.java) assertEquals("SH.600000", target.getStringExtra("stockID"))
            else assertEquals("https://web.example/static-page/single/article/index.html?id=42", target.getStringExtra("url"))
        }
        // Every started intent has been read, so nothing opened beyond the two checked screens.
        assertNull(startedActivities().firstOrNull())
    }
}
