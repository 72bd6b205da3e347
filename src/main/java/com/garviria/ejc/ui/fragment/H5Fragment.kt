/*
 * Shows a web page inside a fragment. Each initView clears cookies, builds a title bar, a thin
 * progress bar and an X5 WebView in code, puts them into the layout's container, wires the clients
 * and bridge handlers, and then loads baseUrl. Each navigation goes first to the bridge client and
 * then to a scheme check that keeps some app schemes out of the WebView. Page scripts reach native
 * code through four named bridge handlers. onDestroy detaches and tears down the WebView, and
 * registerHandler and loadUrl act only once initView has created web_x5.
 */
package com.garviria.ejc.ui.fragment

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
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
import com.garviria.ejc.base.BaseFragment
import com.garviria.ejc.ui.activity.SchemeFilterActivity
import com.garviria.ejc.utils.ConfigCenter
import com.garviria.ejc.utils.goMiniProgram
import com.garviria.ejc.utils.parseJSONObject
import com.garviria.ejc.utils.transFerToWhere
import com.umeng.analytics.MobclickAgent

class H5Fragment : BaseFragment() {
    private var textTitle: TextView? = null
    private var progress: ProgressBar? = null
    private var web_x5: X5WebView? = null
    /**
     * When this is null, initView loads nothing. The wxmp branch of the scheme check also reads
     * it.
     */
    private var baseUrl: String? = "https://h5.example/static-page/index.html#/pool"

    override fun initView() {
        super.initView()
        // Runs before the WebView exists, so the page starts without cookies left by earlier
        // loads.
        clearCookiesAndCache()

        textTitle = TextView(requireContext()).apply {
            text = "股池"
            setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
            setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.master_red))
        }
        // Sizes are raw pixels, not dp.
        val textTitleLayoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 140)
        textTitle?.gravity = Gravity.CENTER

        progress = ProgressBar(requireContext(), null, android.R.attr.progressBarStyleHorizontal)
        val progressLayoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 5)
        progress?.progressDrawable = ContextCompat.getDrawable(requireContext(), R.drawable.drawable_web_loading)
        // Matches the 0 to 100 range that onProgressChanged reports, so newProgress can be
        // assigned directly.
        progress?.max = 100

        // Built on the application context, so the WebView holds no reference to the activity. A
        // WebView from an earlier initView is destroyed first.
        web_x5?.destroy()
        web_x5 = X5WebView(requireActivity().application)
        val webLayoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        view!!.findViewById<LinearLayout>(R.id.ll_h5).apply {
            // Emptying the container first means a repeated initView replaces the three views
            // instead of adding a second set.
            removeAllViews()
            addView(textTitle, textTitleLayoutParams)
            addView(progress, progressLayoutParams)
            addView(web_x5, webLayoutParams)
        }

        web_x5?.setDefaultHandler(DefaultHandler())
        web_x5?.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // For example, at 40 the bar shows 40 percent filled, and at 100 it is set gone,
                // which also frees its 5 pixel row.
                if (newProgress == 100) {
                    progress?.gone()
                } else {
                    progress?.show()
                    progress?.progress = newProgress
                }
            }

        }

        web_x5?.webViewClient = object : BridgeWebViewClient(web_x5) {
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                // The bridge client handles the URL first. If it returns true, as for bridge
                // messages, the scheme checks below are skipped.
                var result = super.shouldOverrideUrlLoading(view, url)
                if (!result) {
                    try {
                        //指定跳转官方
                        url?.let {
                            val uri = Uri.parse(url)
                            val scheme = uri.scheme
                            // Any other scheme, such as http or https, leaves result false, so the
                            // WebView loads the URL itself. wxwork URLs return true and are
                            // dropped without launching anything.
                            when {
                                "wxwork" == scheme -> {
                                    result = true
                                }
                                "weixin" == scheme -> {
                                    // If no app handles the intent, startActivity throws before
                                    // result is set. The catch below then leaves result false, and
                                    // the WebView tries to load the URL.
                                    startActivity(Intent(Intent.ACTION_VIEW, uri))
                                    result = true
                                }
                                "wxmp" == scheme -> {
                                    url.goMiniProgram(requireContext())
                                    baseUrl?.let {
                                        if (baseUrl!!.contains("teacher")) {

                                        } else if (baseUrl!!.contains("id")) {

                                        }
                                    }
                                    result = true
                                }
                            }
                        }

                    } catch (e: Throwable) {
                        // Catches any Throwable and only prints it, so result keeps whatever value
                        // it had when the exception occurred.
                        e.printStackTrace()
                    }
                }
                return result
            }
        }
        // The handlers are registered before the first load so that page scripts can call them as
        // soon as they run.
        registerHandler()
        baseUrl?.let {
            loadUrl(it)
        }
    }

    private fun registerHandler() {
        web_x5?.registerHandler(
            "finish",
            object : BridgeHandler {
                override fun handler(data: String, function: CallBackFunction) {
                    // Ignores data and never calls function, so the page's callback gets no reply.
                    mActivity.finish()
                }

            })
        web_x5?.registerHandler(
            "nav",
            object : BridgeHandler {
                override fun handler(data: String, function: CallBackFunction) {
                    // Only a non-empty "url" field opens a screen: it is parsed into a Uri and
                    // passed to SchemeFilterActivity as the "scheme_uri" extra. Otherwise nothing
                    // happens.
                    parseJSONObject(data)?.let {
                        val jumpUrl = it.optString("url")
                        if (!TextUtils.isEmpty(jumpUrl)) {
                            startActivity(Intent(requireContext(), SchemeFilterActivity::class.java).apply {
                                putExtra("scheme_uri", Uri.parse(jumpUrl))
                            })
                            return
                        }
                    }
                }
            })
        web_x5?.registerHandler(
            "go-mini",
            object : BridgeHandler {

                override fun handler(data: String, function: CallBackFunction) {
                    LogUtils.d(TAG, data)
                    parseJSONObject(data)?.let {
                        // Uses the JSONObject opt methods, so missing keys give an empty string,
                        // or 0 for type, rather than an error.
                        val userName = it.optString("id") //  id
                        val path = it.optString("path") //path
                        val type = it.optInt("type") //type
                        val event = it.optString("event")
                        // The value is cast with as String, so the config must hold a String under
                        // this key for the request to be sent.
                        val appId: String = ConfigCenter.get("wechat_app_id") as String
                        // A new API instance is created on every call, with the configured app id.
                        val wxApi = WXAPIFactory.createWXAPI(requireContext(), appId)
                        val req = WXLaunchMiniProgram.Req()
                        req.userName = userName// 原始ID
                        req.path = path// 具体的小程序页面路径
                        req.miniprogramType = type// 对应环境的小程序
                        wxApi.sendReq(req)
                        MobclickAgent.onEvent(requireContext(), "ClickArticleButton", event)
                    }
                }

            })
        web_x5?.registerHandler(
            "link",
            object : BridgeHandler {

                override fun handler(data: String, function: CallBackFunction) {
                    LogUtils.d(TAG, data)
                    parseJSONObject(data)?.let {
                        val event = it.optString("event")
                        // Every call goes to the same fixed target. Only the event field is read
                        // from the payload, and it is used for the analytics event.
                        transFerToWhere(requireContext(), "zhengu")
                        MobclickAgent.onEvent(requireContext(), "ClickH5Button", event)
                    }
                }

            })
    }

    override fun onStop() {
        super.onStop()
        // Each stop steps the WebView back by one history entry when one exists, so coming back to
        // the fragment shows the earlier page.
        if (web_x5?.canGoBack() == true) {
            web_x5?.goBack()
        }
    }

    private fun clearCookiesAndCache() {
        CookieSyncManager.createInstance(requireContext())
        val cookieManager = CookieManager.getInstance()
        // Lollipop and later use the asynchronous removeAllCookies, here with no callback. Older
        // versions use removeAllCookie.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeAllCookies(null)
        } else {
            cookieManager.removeAllCookie()
        }
    }

    private fun loadUrl(url: String) {
        if (web_x5 == null) {
            return
        }
        // An empty url is not loaded but is still logged.
        if (!TextUtils.isEmpty(url)) {
            web_x5?.loadUrl(url)
        }
        LogUtils.d("load url: " + url)
    }

    override fun onDestroy() {
        if (web_x5 != null) {
            // The WebView is detached from its container before it is destroyed.
            val parent = web_x5!!.parent
            if (parent != null) {
                (parent as ViewGroup).removeView(web_x5)
            }

            web_x5!!.stopLoading()
            // JavaScript is turned off before the history and view are cleared, so no page script
            // runs during the teardown.
            web_x5!!.settings?.javaScriptEnabled = false
            web_x5!!.clearHistory()
            web_x5!!.clearView()
            web_x5!!.removeAllViews()
            web_x5!!.destroy()

        }
        // The superclass runs only after the WebView has been torn down.
        super.onDestroy()
    }

    /**
     * This layout must contain the LinearLayout R.id.ll_h5, because initView looks it up through
     * view!!.
     */
    override fun getLayoutId() = R.layout.fragment_h5


}
