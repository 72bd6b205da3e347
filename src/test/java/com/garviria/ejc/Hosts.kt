package com.garviria.ejc

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.database.Cursor
import android.net.Uri
import android.os.Looper
import android.webkit.WebView
import cn.get88.jsbridge.x5.lib.X5WebView
import com.garviria.ejc.utils.ConfigCenter
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import java.io.File

/**
 * The app under a test (a rule): the stand-in servers with /links.json, started before the app is created
 * (the update service too), and the screens that the test opened (saved in the folder), closed after it.
 */
class ServedApp(screens: String) : ExternalResource() {
    lateinit var server: StubServer
    val run = AppRun(File(screens))

    override fun before() {
        forgetRouter()
        server = startApiServer("/links.json")
        ConfigCenter.settings["hotfix_base_url"] = "http://127.0.0.1:${server.httpPort()}/hotfix"
    }

    override fun after() {
        run.close()
        server.stop()
    }
}

/**
 * WeChat as installed beside the app, for the served WeChat SDK: the package the SDK looks for, signed
 * with WeChat's certificate (the SDK checks it before it sends anything), and the provider through which
 * the SDK asks it to launch a mini program. Each launch is kept as (app id, program, page path).
 */
class WeChatApp : ContentProvider() {
    val launches = ArrayList<List<String>>()

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor? {
        if (uri.lastPathSegment == "launchWXMiniprogram") launches += args!!.take(3).map { it ?: "" }
        return null
    }

    override fun onCreate() = true
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0

    companion object {
        /** WeChat's signing certificate, as the SDK (WXApiImplComm.validateAppSignature) knows it. */
        private const val CERTIFICATE = "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b3009060355" +
                "04061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c" +
                "54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b1331" +
                "54656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603" +
                "550403130754656e63656e74301e170d3131303131393134333933325a170d3431303131313134333933325a3081b9310b300906035504" +
                "061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54" +
                "656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154" +
                "656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e060355" +
                "0403130754656e63656e7430819f300d06092a864886f70d010101050003818d0030818902818100c05f34b231b083fb1323670bfbe7bd" +
                "ab40c0c0a6efc87ef2072a1ff0d60cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859e52428a064555d80db448cdcac" +
                "c1aea2501eba06f8bad12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c373550ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae" +
                "0c5e930203010001300d06092a864886f70d0101050500038181009c8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce545842" +
                "d5f520aea69550b6bd8bfd94e987b75a3077eb04ad341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9d9cc6f6ace57c7" +
                "46515f71234df3a053e33ba93ece5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b891499"

        fun install(): WeChatApp {
            val app = RuntimeEnvironment.getApplication()
            shadowOf(app.packageManager).installPackage(PackageInfo().apply {
                packageName = "com.tencent.mm"
                @Suppress("DEPRECATION")
                signatures = arrayOf(Signature(CERTIFICATE))
            })
            return Robolectric.setupContentProvider(WeChatApp::class.java, "com.tencent.mm.sdk.comm.provider")
        }
    }
}

/** The page in the web view calls the bridge handler with the data, as its script does. */
fun X5WebView.pageCalls(handler: String, data: String) {
    val bridge = shadowOf(view as WebView).getJavascriptInterface("__x5bridge") as X5WebView.JsInterface
    bridge.send(handler, data, null)
    shadowOf(Looper.getMainLooper()).idle()
}

/** The address that the web view was asked to load last. */
val X5WebView.loadedUrl: String get() = shadowOf(view as WebView).lastLoadedUrl

/** Every activity started since the last call, from the activity (its own and the app's queue are one). */
fun startedActivities(from: Activity? = null): List<Intent> {
    val all = ArrayList<Intent>()
    while (true) {
        all += (if (from != null) shadowOf(from).nextStartedActivity else
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity) ?: return all
    }
}
