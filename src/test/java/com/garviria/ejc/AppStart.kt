package com.garviria.ejc

import android.app.Activity
import android.app.Dialog
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.Parcel
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.garviria.ejc.ui.activity.AdActivity
import com.garviria.ejc.ui.activity.MainActivity
import com.garviria.ejc.ui.dialog.AdDialog
import com.garviria.ejc.utils.ConfigCenter
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer
import java.io.File
import java.net.URL
import java.time.Duration

/**
 * The app as its user runs it (README): `mvn -B -q test -Dtest=AppStart` starts the stand-in
 * servers with stubs/server/sample.json on the ports of the app's settings, then the app from
 * the launcher; it agrees to the user agreement and opens the four tabs. Every screen shown is
 * saved under target/screens/. (Its name keeps it out of the plain test run.)
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
class AppStart {
    @Test
    fun start() {
        val server = File("stubs/server/sample.json").reader().use {
            StubServer.start(it, (ConfigCenter.get("quote_port") as String).toInt(), URL(ConfigCenter.get("api") as String).port,
                    StubServer.DEFAULT_PUSH_INTERVAL_MS)
        }
        try {
            forgetRouter()
            val run = AppRun(File("target/screens"))
            val main = run.launch(grant = true) as MainActivity
            run.agree(main)
            run.tabs(main)
        } finally {
            server.stop()
        }
    }
}

/**
 * A test of the app on the stand-in servers with its test data (a resource of the tests), started before
 * the app is created (tests annotate @LazyApplication); the screens it opens are saved in the folder and
 * closed after it.
 */
abstract class ServedAppTest(private val data: String, screens: String) {
    protected lateinit var server: StubServer
    protected val run = AppRun(File(screens))

    @Before
    open fun start() {
        forgetRouter()
        server = startApiServer(data)
    }

    @After
    open fun stop() {
        try {
            run.close()
        } finally {
            server.stop()
        }
    }
}

/**
 * ARouter keeps its set-up in statics, which outlive a test's app under Robolectric (a real start is
 * a new process): forgotten, the next ARouter.init sets it up again for the app of the test.
 */
fun forgetRouter() {
    ARouter::class.java.getDeclaredField("hasInit").apply { isAccessible = true }.setBoolean(null, false)
    Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredMethod("clear").apply { isAccessible = true }.invoke(null)
}

/**
 * The intent as Android hands it to the activity that it starts: parcelled, so that its extras are
 * copies and not the caller's objects, and read back with the app's class loader.
 */
fun delivered(intent: Intent): Intent {
    val parcel = Parcel.obtain()
    try {
        intent.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        return Intent.CREATOR.createFromParcel(parcel).apply { setExtrasClassLoader(RuntimeEnvironment.getApplication().classLoader) }
    } finally {
        parcel.recycle()
    }
}

/**
 * Runs the app under Robolectric as Android and its user would: the launcher intent starts the
 * app (created on first use: tests annotate @LazyApplication, so that they can point the settings
 * at their servers first), each activity started is built and shown in turn, and each screen
 * (with its dialogs) is saved as a PNG in the folder.
 */
class AppRun(private val screens: File) {
    private val activities = ArrayList<ActivityController<out Activity>>()
    private var shots = 0

    init {
        screens.deleteRecursively()
        screens.mkdirs()
    }

    /**
     * From the launcher, follows the activities started until one starts none, which it returns.
     * Permission requests are answered (all granted, or all denied); on the ad the user waits for
     * it and taps skip.
     */
    fun launch(grant: Boolean): Activity {
        val app = RuntimeEnvironment.getApplication()
        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
        var activity: Activity? = null
        while (intent != null) {
            if (intent.component == null && app.packageManager.resolveActivity(intent, 0) == null) break
            activity = start(intent)
            shadowOf(activity).lastRequestedPermission?.let { request ->
                if (grant) shadowOf(app).grantPermissions(*request.requestedPermissions)
                val result = if (grant) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                        IntArray(request.requestedPermissions.size) { result })
                settle()
                save(activity)
            }
            if (activity is AdActivity) {
                val skip = activity.findViewById<View>(R.id.ll_time)
                await { skip.isShown }
                save(activity)
                skip.performClick()
            }
            intent = shadowOf(activity).nextStartedActivity
        }
        return activity!!
    }

    /** Builds and shows the activity that the intent names (or that answers it), as Android would start it. */
    fun start(intent: Intent): Activity {
        val app = RuntimeEnvironment.getApplication()
        val name = intent.component?.className ?: app.packageManager.resolveActivity(intent, 0)!!.activityInfo.name
        val controller = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity::class.java), delivered(intent)).setup()
        activities += controller
        settle()
        save(controller.get())
        return controller.get()
    }

    /** Starts the next activity that the activity (or, without one, the app) has asked for. */
    fun next(from: Activity? = null): Activity {
        val intent = if (from != null) shadowOf(from).nextStartedActivity else shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        return start(intent!!)
    }

    /** Agrees to the user agreement that the main screen shows on the first run. */
    fun agree(main: MainActivity) {
        val dialog = main.userAgreementDialog!!
        await { dialog.findViewById<TextView>(R.id.tv_title_user_agreement1).text.isNotEmpty() }
        dialog.findViewById<View>(R.id.tv_ok).performClick()
        settle()
        save(main)
    }

    /** Opens each tab of the main screen in turn, once the ad that may pop up over it is closed. */
    fun tabs(main: MainActivity) {
        dialogs(main).filterIsInstance<AdDialog>().forEach { it.findViewById<View>(R.id.iv_close_ad).performClick() }
        for (tab in listOf(R.id.footer_home, R.id.footer_stocks, R.id.footer_communities, R.id.footer_profile)) {
            main.findViewById<View>(tab).performClick()
            settle()
            save(main)
        }
    }

    /** The user leaves: every activity still there is closed. */
    fun close() {
        for (controller in activities.reversed()) {
            if (!controller.get().isDestroyed) controller.pause().stop().destroy()
        }
        activities.clear()
        settle()
    }

    /** Lets the app run for a while (its clock with the real one), as a user looking at it. */
    fun settle(millis: Long = 1500) {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
    }

    /** Runs the app until the condition holds (replies from the servers come in meanwhile). */
    fun await(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
    }

    /** The activity's dialogs that are showing. */
    fun dialogs(activity: Activity): List<Dialog> = ShadowDialog.getShownDialogs().filter {
        var context = it.context
        while (context is ContextWrapper && context !is Activity) context = context.baseContext
        it.isShowing && context === activity
    }

    /** Saves the screen as shown: the activity's window with its dialogs over it, dimmed. */
    fun save(activity: Activity) {
        val decor = activity.window.decorView
        val bitmap = Bitmap.createBitmap(maxOf(decor.width, 1), maxOf(decor.height, 1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        decor.draw(canvas)
        for (dialog in dialogs(activity)) {
            val window = dialog.window!!.decorView
            canvas.drawARGB(0x99, 0, 0, 0)
            canvas.save()
            canvas.translate((bitmap.width - window.width) / 2f, (bitmap.height - window.height) / 2f)
            window.draw(canvas)
            canvas.restore()
        }
        File(screens, "%02d-%s.png".format(++shots, activity.javaClass.simpleName)).outputStream().use {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
        }
    }
}
