/*
 * Hosts a web page inside a fragment, in a web view created in code, and lets the page call back
 * into the app through a JavaScript bridge. The view is built in initView, which adds a progress
 * bar and the web view to the ll_group container. It then clears cookies, wires the title and
 * progress callbacks and the URL filter, registers the bridge handlers and loads the "url"
 * argument. The bridge handlers finish the activity, open app links, launch WeChat mini programs
 * or run transFerToWhere. onDestroy detaches the web view and destroys it.
 */
package com.garviria.ejc.base

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar

import cn.get88.jsbridge.x5.lib.BridgeHandler
import cn.get88.jsbridge.x5.lib.BridgeWebViewClient
import cn.get88.jsbridge.x5.lib.CallBackFunction
import cn.get88.jsbridge.x5.lib.DefaultHandler
import cn.get88.jsbridge.x5.lib.X5WebView

import com.blankj.utilcode.util.LogUtils
import com.dx168.ktx.view.gone
import com.dx168.ktx.view.show
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.smtt.sdk.CookieManager
import com.tencent.smtt.sdk.CookieSyncManager
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import com.garviria.ejc.R
import com.garviria.ejc.ui.activity.SchemeFilterActivity
import com.garviria.ejc.utils.ConfigCenter
import com.garviria.ejc.utils.goMiniProgram
import com.garviria.ejc.utils.parseJSONObject
import com.garviria.ejc.utils.transFerToWhere
import com.umeng.analytics.MobclickAgent

/**
 * 注意不支持第三方tab中引入，该fragment注册了 jsbridge 功能，其他第三方fragement可以参考此
 * 不用漏加ll_group 和完全拷贝对应的fragemnt的xml文件
 */
open class WebFragment : BaseFragment() {

    /**
     * Created in initView and null before it, so every use goes through a safe call.
     */
    private var web_x5: X5WebView? = null

    private var progress: ProgressBar? = null

    /**
     * Receives each page title through setTitle. The default ignores it, so a host must assign
     * this to show titles.
     */
    var titleBlock: (String?) -> Unit = { }

    /**
     * Read from the "url" argument. If it is null, initView loads nothing.
     */
    var firstUrl: String? = null
    override fun getLayoutId(): Int
        = R.layout.activity_webview_no_title

    override fun initView() {
        super.initView()
        firstUrl = arguments?.getString("url")

        // The horizontal bar is 5 pixels tall. Its max of 100 matches the range that
        // onProgressChanged reports.
        progress = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal)
        val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 5)
        progress?.progressDrawable = ContextCompat.getDrawable(context, R.drawable.drawable_web_loading)
        progress?.max = 100

        // The web view is built on the application context rather than the host activity.
        web_x5 = X5WebView(context.application)
        val lpx5 = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )

        // The inflated layout must contain ll_group. Clearing it first leaves exactly the bar
        // above the web view, which fills the remaining space.
        view!!.findViewById<LinearLayout>(R.id.ll_group).removeAllViews()

        view!!.findViewById<LinearLayout>(R.id.ll_group).addView(progress, lp)

        view!!.findViewById<LinearLayout>(R.id.ll_group).addView(web_x5, lpx5)

//        cookie
        clearCookiesAndCache()

//        jsbridge
        web_x5?.setDefaultHandler(DefaultHandler())

//        chrome
        web_x5?.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                setTitle(title)
            }

            // At 100 the bar is hidden. Any other value shows it at that level, so 40 draws a bar
            // 40% full.
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                if (newProgress == 100) {
                    progress?.gone()
                } else {
                    progress?.show()
                    progress?.setProgress(newProgress)
                }
            }
        }

//        client
        web_x5?.webViewClient = object : BridgeWebViewClient(web_x5) {
            // The bridge client handles the URL first. Only URLs it does not take are checked by
            // scheme: wxwork is swallowed, weixin goes to the system as ACTION_VIEW, and wxmp
            // starts a mini program. Any other scheme returns false, so the web view loads it. A
            // throw, such as no app able to handle the intent, is printed and also falls through
            // to false.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                val shouldOverride = super.shouldOverrideUrlLoading(view, url)
                if (!shouldOverride) {
                    try {
                        val uri = Uri.parse(url)
                        val scheme = uri.scheme
                        if (url != null) {
                            //企业微信链接不处理
                            if ("wxwork" == scheme) {
                                return true
                            }
                            //跳转app
                            if ("weixin" == scheme) {
                                startActivity(Intent(Intent.ACTION_VIEW, uri))
                                return true
                            }
                            if ("wxmp" == scheme) {
                                /**
                                 * 跳小程序
                                 * 如果在首页则跳转同时finish自己
                                 */
                                with(context) {
                                    // From a WebActivity flagged isToMainPage, the mini program
                                    // call gets true and the activity is finished.
                                    if ((this as? WebActivity)?.isToMainPage == true) {
                                        url.goMiniProgram(context, true)
                                        context.finish()
                                    } else {
                                        url.goMiniProgram(context)
                                    }
                                    if (this@WebFragment.firstUrl?.contains("teacher") == true) {

                                    } else this@WebFragment.firstUrl?.contains("id")

                                    return true
                                }
                            }
                        }
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }

                return shouldOverride
            }
        }
        // Handlers are registered before the first load, so the page can call them as soon as it
        // runs.
        registerHandler()
        firstUrl?.run { loadUrl(this) }
    }

    /**
     * Each time the fragment stops, the page steps back one history entry if it can.
     */
    override fun onStop() {
        super.onStop()
        if (web_x5?.canGoBack() == true) {
            web_x5?.goBack()
        }
    }

    /**
     * Subclasses that override this and skip super lose all four handlers below.
     */
    open fun registerHandler() {
        web_x5?.registerHandler("finish", object : BridgeHandler {
            override fun handler(data: String, function: CallBackFunction) {
                mActivity.finish()
            }
        })

        web_x5?.registerHandler("nav", object : BridgeHandler {

            override fun handler(data: String, function: CallBackFunction) {
                // Expects JSON with a url field. Unparseable data or an empty url does nothing.
                // Otherwise the URL is passed as a Uri extra named "scheme_uri".
                parseJSONObject(data)?.let {
                    val url = it.optString("url")
                    if (!TextUtils.isEmpty(url)) {
                        Intent(context, SchemeFilterActivity::class.java).run {
                            putExtra("scheme_uri", Uri.parse(url))
                            startActivity(this)
                        }

                    }
                }

            }
        })

        web_x5?.registerHandler("go-mini", object : BridgeHandler {
            override fun handler(data: String, function: CallBackFunction) {
                LogUtils.d(TAG, data)
                // Reads id, path, type and event. A missing type gives optInt's default of 0, and
                // a missing string gives an empty string.
                parseJSONObject(data)?.let {
                    val id = it.optString("id")
                    val path = it.optString("path")
                    val type = it.optInt("type")
                    val event = it.optString("event")

                    // The config value must be a String, or the cast throws.
                    val wxApi = WXAPIFactory.createWXAPI(
                        context, ConfigCenter.get("wechat_app_id") as String
                    )
                    val req = WXLaunchMiniProgram.Req()
                    req.userName = id
                    req.path = path
                    req.miniprogramType = type

                    wxApi.sendReq(req)
                    // The event string from the page is recorded as the value of this analytics
                    // event.
                    MobclickAgent.onEvent(context, "ClickArticleButton", event)
                }
            }
        })

        web_x5?.registerHandler("link", object : BridgeHandler {
            override fun handler(data: String, function: CallBackFunction) {
                LogUtils.d(TAG, data)
                // transFerToWhere only runs when the payload parses as JSON; its fields are not
                // used.
                parseJSONObject(data)?.let {
                    it.optString("event")
                    context.transFerToWhere("zhengu")
                }
            }
        })
    }

    /**
     * Only cookies are removed. From Lollipop on, removal uses the asynchronous call with no
     * completion callback, so it may still be running when the first page loads. Older systems use
     * the synchronous call.
     */
    private fun clearCookiesAndCache() {
        CookieSyncManager.createInstance(context)
        val cookieManager = CookieManager.getInstance()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeAllCookies(null)
        } else {
            cookieManager.removeAllCookie()
        }
    }

    open fun setTitle(title: String?) {
        titleBlock.invoke(title)
    }

    /**
     * An empty URL is not loaded but is still logged. Nothing happens if the web view was never
     * created.
     */
    open fun loadUrl(url: String) {
        web_x5?.let {
            if (!TextUtils.isEmpty(url)) {
                it.loadUrl(url)
            }
            LogUtils.d("load url: $url")
        }
    }


    /**
     * The web view is detached from its parent and has loading stopped and JavaScript turned off
     * before destroy. super.onDestroy runs last.
     */
    override fun onDestroy() {

        if (web_x5 != null) {
            val parent = web_x5?.parent
            parent?.run {
                (this as ViewGroup).removeView(web_x5)
            }
            web_x5?.stopLoading()
            web_x5?.settings?.javaScriptEnabled = false
            web_x5?.clearHistory()
            web_x5?.clearView()
            web_x5?.removeAllViews()
            web_x5?.destroy()
        }

        super.onDestroy()
    }

    /**
     * Returns null until initView has run.
     */
    fun getX5WebView(): X5WebView? {
        return web_x5
    }
}
