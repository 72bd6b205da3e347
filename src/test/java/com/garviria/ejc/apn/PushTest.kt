/*
 * Exercises the app's push handling under Robolectric against a StubServer loaded with
 * /links.json. Each message reaches the app by building IntentService with an intent carrying
 * "taskid", "messageid" and "payload" extras; the tests then watch the shadow NotificationManager,
 * the activities the application asks to start, and the records the server keeps. A delivered
 * payload either becomes a notification or, when its message id starts with "APP_", starts its
 * target at once. A tap is replayed by starting the notification's saved content intent. Vendor
 * pushes enter through GTReceiveActivity with an "opt" extra.
 */
package com.garviria.ejc.apn

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.garviria.ejc.R
import com.garviria.ejc.ServedAppTest
import com.garviria.ejc.WeChatApp
import com.garviria.ejc.base.WebActivity
import com.garviria.ejc.logIn
import com.garviria.ejc.startedActivities
import com.garviria.ejc.ui.activity.GTReceiveActivity
import com.garviria.ejc.ui.activity.MainActivity
import com.garviria.ejc.ui.activity.MineActivity
import com.garviria.ejc.ui.activity.SchemeFilterActivity
import com.garviria.ejc.ui.activity.StockActivity
import com.garviria.ejc.utils.ConfigCenter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import java.io.ByteArrayOutputStream
import java.util.Base64
import java.util.zip.GZIPOutputStream

/** Push: GeTui's client id and messages reaching the app's IntentService, and vendor pushes opening GTReceiveActivity. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class PushTest : ServedAppTest("/links.json", "target/screens-push") {
    /**
     * Under LazyApplication the application is built on first access, so merely reading this
     * property, as the second test does before routing, creates it.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** A message as the push server sends it: JSON with the title, the text and what a tap does. */
    private fun message(url: String) =
            """{"extra":{"title":"到价提醒","content":"浦发银行涨了","optionMap":{"_type":"nav","url":"$url","group":"stock"}}}"""

    /** GeTui hands the intent to the app's push service, which handles it on its own thread. */
    private fun deliver(intent: Intent) {
        // create() runs the service's onCreate before onStartCommand; every delivery uses flags 0
        // and start id 1. Effects are not read right after this call but awaited with run.await.
        Robolectric.buildService(IntentService::class.java, intent).create().startCommand(0, 1)
    }

    /**
     * Reads every notification posted so far; nothing clears them within a test, so counts grow
     * from 1 to 2 across deliveries.
     */
    private fun notifications(): List<Notification> =
            shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications

    /**
     * single() fails unless exactly one started activity belongs to the app's own package.
     * Launches into other packages are ignored, but two of the app's own screens fail the test.
     */
    private fun opened(): Intent = startedActivities().single { it.component?.packageName == app.packageName }

    @Test
    fun theClientIdBindsThePushTokenToTheUserAndReportsTheDevice() {
        // Both permissions are granted before MainActivity starts, because the client id handover
        // is looked for right after that start.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE)
        val user = logIn("13800000001", "secret1")
        run.start(Intent(app, MainActivity::class.java))
        // the push SDK, set up by the main screen, hands this install's client id to the app's service
        val handed = generateSequence { shadowOf(app).nextStartedService }.first { it.component?.className == IntentService::class.java.name }
        val clientId = handed.getStringExtra("clientid")!!
        // Feeding the handed intent back in is what makes the service send the binding. The server
        // records it asynchronously, so it is awaited before it is read.
        deliver(handed)
        run.await { server.httpApi().pushBinding(clientId) != null }
        assertEquals(user.id, server.httpApi().pushBinding(clientId)!!.get("userId").asString)
        // Exactly two behaviour records are expected. They are compared as a set, so "init" and
        // "open" may arrive in either order, and each must carry the client id in its "d" field.
        run.await { server.httpApi().records("behaviors").size == 2 }
        assertEquals(setOf("init", "open"), server.httpApi().records("behaviors").map { it.get("a").asString }.toSet())
        assertTrue(server.httpApi().records("behaviors").all { it.get("d").asString == clientId })
    }

    @Test
    fun aPushedMessageBecomesANotificationWhoseTapOpensItsTargetAndCountsOnTheMineBadge() {
        app
        ARouter.getInstance().build("/app/mine").navigation()
        val mine = run.next() as MineActivity
        // "m1" has no "APP_" prefix, so this message becomes a notification, not an immediate
        // launch.
        deliver(Intent(app, IntentService::class.java).putExtra("taskid", "t1").putExtra("messageid", "m1")
                .putExtra("payload", message("/stockdetail/SH.600000").toByteArray()))
        run.await { notifications().size == 1 }
        val shown = notifications()[0]
        assertEquals("到价提醒", shown.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("浦发银行涨了", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        val badge = mine.findViewById<TextView>(R.id.tv_circle_red)
        run.await { badge.isShown }
        // One delivered message, one unread count on the Mine badge.
        assertEquals("1", badge.text.toString())
        // a second message before the tap keeps the first notification's target
        deliver(Intent(app, IntentService::class.java).putExtra("taskid", "t3").putExtra("messageid", "m3")
                .putExtra("payload", message("/stockdetail/SZ.000001").toByteArray()))
        run.await { notifications().size == 2 }

        // the user taps it: the link filter, the main screen (not running), then the message's screen
        val filter = run.start(shadowOf(shown.contentIntent).savedIntent)
        assertEquals(SchemeFilterActivity::class.java, filter.javaClass)
        run.next(filter)
        val stock = opened()
        assertEquals(StockActivity::class.java.name, stock.component!!.className)
        assertEquals("SH.600000", stock.getStringExtra("stockID"))

        // a message whose id names a channel ("APP_...") opens its link at once, without a notification
        deliver(Intent(app, IntentService::class.java).putExtra("taskid", "t2").putExtra("messageid", "APP_2")
                .putExtra("payload", message("/stockdetail/SH.600000").toByteArray()))
        // The badge counts every delivered message, including the "APP_" one that posted nothing:
        // m1 gives 1, m3 gives 2, APP_2 gives 3.
        run.await { badge.text.toString() == "3" }
        assertEquals(SchemeFilterActivity::class.java.name, opened().component!!.className)
        // The "APP_" message added no notification, so the count stays at 2.
        assertEquals(2, notifications().size)
    }

    @Test
    fun aMessageThatNavigatesNowhereStillShowsAndItsTapOpensTheMainScreen() {
        // This payload has no optionMap, so the message carries no target.
        fun plain(messageId: String) = Intent(app, IntentService::class.java).putExtra("taskid", "t4").putExtra("messageid", messageId)
                .putExtra("payload", """{"extra":{"title":"早盘提示","content":"今日开盘"}}""".toByteArray())
        deliver(plain("m4"))
        run.await { notifications().size == 1 }
        assertEquals("今日开盘", notifications()[0].extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        val filter = run.start(shadowOf(notifications()[0].contentIntent).savedIntent)
        assertTrue(run.next(filter) is MainActivity)
        // the main screen running, a message whose id names a channel brings it to the front at once
        startedActivities()
        deliver(plain("APP_4"))
        run.await { shadowOf(app).peekNextStartedActivity() != null }
        val again = run.start(opened())
        // Starting the queued intent must in turn start only MainActivity.
        assertEquals(MainActivity::class.java.name, startedActivities(again).single().component!!.className)
    }

    @Test
    fun aVendorPushDecodesItsPayloadShowsTheSplashAdAndRoutesOnce() {
        run.start(Intent(app, MainActivity::class.java))
        val weChat = WeChatApp.install()
        // use closes the GZIPOutputStream, which writes the gzip trailer before toByteArray()
        // reads the bytes. Without the close the payload would be truncated.
        val gzipped = ByteArrayOutputStream().also { out -> GZIPOutputStream(out).use { it.write(message("/stockdetail/SH.600000").toByteArray()) } }
        // There are three payload forms: a gzip-then-Base64 stock link marked by the "_gz64_"
        // prefix, a plain Base64 WeChat mini-program link, and a plain Base64 h5 article link.
        val payloads = listOf(
                "_gz64_" + Base64.getEncoder().encodeToString(gzipped.toByteArray()),
                Base64.getEncoder().encodeToString(message("wxmp://gh_mini/pages/index").toByteArray()),
                Base64.getEncoder().encodeToString(message("https://h5.example/communities/article/42").toByteArray()))
        val targets = ArrayList<String?>()
        for (opt in payloads) {
            val receive = run.start(Intent("android.intent.action.oppopush").setClassName(app, GTReceiveActivity::class.java.name)
                    .putExtra("opt", opt))
            run.await { receive.findViewById<View>(R.id.iv_ad).isShown }
            startedActivities()
            // The splash ad must be shown before ll_time is clicked; run.settle(300) then lets the
            // routing finish.
            receive.findViewById<View>(R.id.ll_time).performClick()
            run.settle(300)
            val screens = startedActivities().filter { it.component?.packageName == app.packageName }
            // Each push opens at most one of the app's screens, so a push is never routed twice.
            assertTrue(screens.size <= 1)
            // Each entry is recorded as "class stockID-or-url", or null when no app screen opened,
            // as for the mini-program link.
            targets += screens.firstOrNull()?.let { it.component!!.className + " " + (it.getStringExtra("stockID") ?: it.getStringExtra("url")) }
        }
        // The h5 article link /communities/article/42 arrives rewritten as the static article page
        // with id=42.
        assertEquals(listOf(StockActivity::class.java.name + " SH.600000", null,
                WebActivity::class.java.name + " https://articles.example/static-page/single/article/index.html?id=42"), targets)
        // The mini-program link produced exactly one WeChat launch: the configured app id, then
        // "gh_mini", then "pages/index".
        assertEquals(listOf(listOf(ConfigCenter.get("wechat_app_id"), "gh_mini", "pages/index")), weChat.launches)
    }
}
