/*
 * Starts MainActivity against the stub server's /links.json and checks the jobs it runs besides
 * its tabs. These are the update offer, the unread badge, the stored conversion config and quote
 * domain, the reload of home figures after a connectivity broadcast, and push setup on return to
 * the foreground. Tests wait for what must appear with run.await. Where something must not happen,
 * run.settle lets a fixed time pass before the check.
 */
package com.garviria.ejc.ui.activity

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.view.View
import android.widget.TextView
import com.garviria.ejc.R
import com.garviria.ejc.ServedAppTest
import com.garviria.ejc.apn.IntentService
import com.garviria.ejc.base.EXTRA_TRANSFER_LOGIC_JSON
import com.garviria.ejc.base.STOCK_DOMAIN
import com.garviria.ejc.base.WebActivity
import com.garviria.ejc.logIn
import com.garviria.ejc.startedActivities
import com.garviria.ejc.utils.ConfigCenter
import com.orhanobut.hawk.Hawk
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowNetworkInfo
import stubserver.StubServer
import java.io.InputStreamReader
import java.net.ServerSocket

/** The main screen's work behind its tabs: update check, badge, conversion, quote domain, network notice, push. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class MainJobsTest : ServedAppTest("/links.json", "target/screens-main-jobs") {
    /**
     * Reading it also creates the lazily loaded application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    private fun mainScreen() = run.start(Intent(app, MainActivity::class.java)) as MainActivity

    /**
     * Update offers are the AlertDialogs whose title starts with this prefix; other dialogs are
     * ignored.
     */
    private fun updateOffers(main: MainActivity) =
            run.dialogs(main).filterIsInstance<AlertDialog>().filter { shadowOf(it).title.startsWith("是否升级") }

    @Test
    fun aNewerVersionOnTheUpdateServiceIsOfferedAndTheSameVersionIsNot() {
        val main = mainScreen()
        run.await { updateOffers(main).isNotEmpty() }
        assertEquals("是否升级到1.2.0版本？", shadowOf(updateOffers(main).single()).title.toString())
        assertEquals("修复若干问题", shadowOf(updateOffers(main).single()).message.toString())
        run.close()

        // the app as installed is already at the service's version
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = "1.2.0"
        val again = mainScreen()
        // A fixed wait is used here, because an absent dialog gives await nothing to wait for.
        run.settle(3000)
        assertTrue(updateOffers(again).isEmpty())
    }

    @Test
    fun theUnreadMessagesCountOnTheHomeBadge() {
        // The application is touched before logIn so that it exists first.
        app
        logIn("13800000001", "secret1")
        val badge = mainScreen().findViewById<TextView>(R.id.tv_news_num)
        run.await { badge.isShown }
        assertEquals("2", badge.text.toString())
    }

    @Test
    fun theConversionConfigAndQuoteDomainAreStoredAndTheCentreButtonFollowsTheConfig() {
        val main = mainScreen()
        // Both Hawk keys are awaited together, since the click below needs the stored conversion
        // config.
        run.await { Hawk.contains(EXTRA_TRANSFER_LOGIC_JSON) && Hawk.contains(STOCK_DOMAIN) }
        assertEquals("quote.example:7001", Hawk.get<String>(STOCK_DOMAIN))
        // Drains the intents started so far, so single() below sees only the button's page.
        startedActivities()
        main.findViewById<View>(R.id.btn_get_stock).performClick()
        val page = startedActivities().single()
        assertEquals(WebActivity::class.java.name, page.component!!.className)
        assertEquals("https://h5.example/gift", page.getStringExtra("url"))
    }

    @Test
    fun aNetworkChangeReloadsTheHomeFiguresOnceTheNetworkIsBack() {
        // the figures' service is out of reach when the app starts
        val port = ServerSocket(0).use { it.localPort }
        ConfigCenter.settings["sina_api"] = "http://127.0.0.1:$port/sina_api/"
        val total = mainScreen().findViewById<TextView>(R.id.tv_total_diagnostic_stocks)
        run.settle(1000)
        // The figure must not appear while its service cannot be reached.
        assertFalse(total.text.contains("9876"))

        // A stub server is started on that same port, so the address set above now answers.
        val back = InputStreamReader(StubServer::class.java.getResourceAsStream("/links.json"), Charsets.UTF_8).use { StubServer.start(it, 0, port, 0) }
        try {
            // A connected Wi-Fi network followed by the connectivity broadcast is the change the
            // screen must react to.
            shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
            app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
            run.await { total.text.contains("9876") }
        } finally {
            // Stopping in finally frees the port even if the await times out.
            back.stop()
        }
    }

    @Test
    fun pushIsSetUpAgainWhenTheAppComesBackToTheForeground() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE)
        // how often the push SDK has handed the client id to the app's push service
        val handedOver = { generateSequence { shadowOf(app).nextStartedService }.count { it.component?.className == IntentService::class.java.name } }
        // Built with buildActivity rather than run.start, so the test drives pause, stop, restart
        // and resume itself.
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup()
        try {
            run.settle(300)
            // handedOver drains the started services, so each call counts only the hand-overs
            // since the previous one.
            assertTrue(handedOver() > 0)
            main.pause().stop()
            run.settle(300)
            // While the screen is stopped, there must be no hand-over at all.
            assertEquals(0, handedOver())
            main.restart().resume()
            run.settle(300)
            assertTrue(handedOver() > 0)
        } finally {
            // The activity is destroyed even when an assertion fails, so it does not linger after
            // the test.
            main.pause().stop().destroy()
        }
    }
}
