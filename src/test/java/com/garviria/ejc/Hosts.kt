package com.garviria.ejc

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.database.Cursor
import android.net.Uri
import android.os.Looper
import android.webkit.WebView
import cn.get88.jsbridge.x5.lib.X5WebView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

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
        fun install(): WeChatApp {
            // WeChat's signing certificate, as the SDK knows it
            val certificate = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE")
                    .apply { isAccessible = true }.get(null) as String
            shadowOf(RuntimeEnvironment.getApplication().packageManager).installPackage(PackageInfo().apply {
                packageName = "com.tencent.mm"
                @Suppress("DEPRECATION")
                signatures = arrayOf(Signature(certificate))
                applicationInfo = ApplicationInfo().apply { packageName = "com.tencent.mm" }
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
