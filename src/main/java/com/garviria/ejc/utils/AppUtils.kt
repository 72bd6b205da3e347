package com.garviria.ejc.utils

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.net.Uri
import com.alibaba.android.arouter.launcher.ARouter
import com.garviria.ejc.EJCApp
import com.garviria.ejc.base.EXTRA_TRANSFER_LOGIC_JSON
import com.garviria.ejc.base.WebActivity
import com.garviria.ejc.business.AppInfoService
import com.garviria.ejc.model.bean.TransFerLogic
import com.garviria.ejc.ui.activity.MainActivity
import com.google.gson.Gson
import com.orhanobut.hawk.Hawk
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.json.JSONArray

/**
 * The conversion flow: the entry for the type ("linggu", "zhengu", ...) in the config that
 * MainActivity stores (the reply of configs/app-tg-links/strategy, info.data.<type>) says where
 * to go: its H5 page when usePage, else its path, opened through the router (a path that no
 * screen has opens as a web page). Nothing happens before the config has arrived.
 */
@JvmName("transFerToWhereFrom")
fun Context.transFerToWhere(type: String) {
    val entry = parseJSONObject(Hawk.get(EXTRA_TRANSFER_LOGIC_JSON, "{}"))
            ?.optJSONObject("info")?.optJSONObject("data")?.optJSONObject(type) ?: return
    val logic = Gson().fromJson(entry.toString(), TransFerLogic::class.java)
    if (logic.usePage && !logic.pageUrl.isNullOrEmpty()) {
        WebActivity.start(this, logic.pageUrl)
    } else if (!logic.path.isNullOrEmpty()) {
        ARouter.getInstance().build(Uri.parse(logic.path)).withString("id", logic.id).navigation(this)
    }
}

fun transFerToWhere(context: Context, type: String) = context.transFerToWhere(type)

/**
 * Opens the WeChat mini program of a wxmp://<program's user name>/<page path> link. With
 * toMainPage the app's main screen is opened under it, for a screen that should return there.
 */
fun String.goMiniProgram(context: Context, toMainPage: Boolean = false) {
    val uri = Uri.parse(this)
    if (toMainPage) {
        context.startActivity(Intent(context, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
    val req = WXLaunchMiniProgram.Req()
    req.userName = uri.host
    req.path = uri.encodedPath?.removePrefix("/") + (uri.encodedQuery?.let { "?$it" } ?: "")
    req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE
    WXAPIFactory.createWXAPI(context, ConfigCenter.get("wechat_app_id") as String).sendReq(req)
}

fun goMiniProgram(url: String, context: Context) = url.goMiniProgram(context)

/**
 * True in a debuggable build of the app.
 */
val isDebugMode: Boolean
    get() = EJCApp.context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0

@JvmName("debugMode")
fun isDebugMode() = isDebugMode

/**
 * Reports the market apps installed beside this one to the analytics service.
 */
fun sensorInstallAppInfo(context: Context) {
    SensorsUtils.trackInstalledAPP(JSONArray(AppInfoService(context).userAppNmae.distinct()))
}

/**
 * The name=value pairs of a URL's query, as they stand in it (encoded).
 */
fun parseQueryString(query: String): HashMap<String, String> {
    val params = HashMap<String, String>()
    for (pair in query.split("&")) {
        if (pair.isNotEmpty()) {
            params[pair.substringBefore("=")] = pair.substringAfter("=", "")
        }
    }
    return params
}
