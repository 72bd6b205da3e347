/*
 * Handles a launch from a push message by decoding the "opt" extra into a title, type and url,
 * then showing a splash-style ad screen. receiveGTInfo must run before initView, because the skip
 * view's click handler reads the fields it fills. Ads are fetched first with a channel-specific
 * key; if that request fails or returns an empty list, they are fetched with the plain key. The
 * first ad returned is shown, and tapping it routes to the ad's url. Both requests are bound to
 * ON_DESTROY, and the skip view becomes visible once either request answers.
 */
package com.garviria.ejc.ui.activity

import android.arch.lifecycle.Lifecycle
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import android.widget.ImageView
import android.widget.LinearLayout
import com.alibaba.android.arouter.launcher.ARouter
import com.dx168.ktx.view.show
import com.meituan.android.walle.WalleChannelReader
import com.garviria.ejc.R
import com.garviria.ejc.base.BaseActivity
import com.garviria.ejc.base.WebActivity
import com.garviria.ejc.bean.resp.ADSBean
import com.garviria.ejc.common.utils.ActivityManager
import com.garviria.ejc.model.filterApiError
import com.garviria.ejc.model.subscribeBy
import com.garviria.ejc.network.RetrofitManager
import com.garviria.ejc.utils.GzipUtils
import com.garviria.ejc.utils.goMiniProgram
import com.garviria.ejc.utils.parseJSONObject
import com.garviria.ejc.utils.setAdImageUrl
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent
import com.umeng.analytics.MobclickAgent

class GTReceiveActivity : BaseActivity() {

    /**
     * Holds the first ad from the most recent response that had one; the ad click listener reads
     * it at tap time.
     */
    private var bannerInfo: ADSBean? = null
    private var title: String? = null
    private var type: String? = null
    /**
     * Stays "" when the extra is absent or cannot be parsed; becomes "" when optionMap or its url
     * is missing.
     */
    private var url: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ad)
        receiveGTInfo()
        initView()
    }

    private fun receiveGTInfo() {
        val opt = intent.getStringExtra("opt")
        opt?.let {
            // Payload is Base64, gzip-compressed as well when prefixed with "_gz64_"
            var optString: String
            if (opt.startsWith("_gz64_")) {
                // removeRange(0, 6) drops exactly the six prefix characters before the Base64
                // decode.
                val gzipData = Base64.decode(opt.removeRange(0, 6), Base64.DEFAULT)
                val decode = GzipUtils.unGZip(gzipData)
                optString = String(decode)
            } else {
                val decode = Base64.decode(opt, Base64.DEFAULT)
                optString = String(decode)
            }
            // If parsing yields null or there is no "extra" object, title, type and url keep their
            // defaults.
            parseJSONObject(optString)?.let {
                it.optJSONObject("extra")?.let {
                    title = it.optString("title")
                    // optString gives "" for a missing key, so a missing or empty title falls back
                    // to the app name.
                    if (TextUtils.isEmpty(title))
                        title = resources.getString(R.string.app_name)
                    val content = it.optString("content")
                    val options = it.optJSONObject("optionMap")
                    var group = options?.optString("group")
                    // Without optionMap, type becomes null and the skip tap does nothing.
                    type = options?.optString("_type")
                    url = options?.optString("url") ?: ""
                }
            }
        }
    }

    private fun initView() {
        findViewById<LinearLayout>(R.id.ll_time).setOnClickListener {
            // For any type other than "nav" the tap does nothing and the activity stays open.
            if ("nav" == type) {
                if (url.startsWith("wxmp://")) {
                    goMiniProgram(url, this@GTReceiveActivity)
                    finish()
                    return@setOnClickListener
                }

                // Article links are rewritten to a web page that takes everything after
                // "communities/article/" as the id; for example, ".../communities/article/42"
                // gives id=42.
                if (url.contains("communities/article")) {
                    WebActivity.start(this@GTReceiveActivity, "https://articles.example/static-page/single/article/index.html?id=${url.substringAfter("communities/article/")}")
                    finish()
                    return@setOnClickListener
                }

                // With the main screen already alive, the url is routed directly; otherwise the
                // main route starts and carries the url as "scheme_uri" for it to handle. Neither
                // branch calls finish.
                if (ActivityManager.hasActivity(MainActivity::class.java)) {
                    ARouter.getInstance()
                            .build(Uri.parse(url))
                            .withString("__title", title)
                            .navigation(this)
                } else
                    ARouter.getInstance()
                        .build("/app/main")
                        .withParcelable("scheme_uri", Uri.parse(url))
                        .navigation(this)
            }

        }
        // Produces the request key "app-splash-<channel>" first, then plain "app-splash" as the
        // fallback.
        getFrontPageChannelAds("app-splash")
    }

    private fun getFrontPageChannelAds(type: String) {
        // The channel comes from the installed package's channel info; for example, channel "c1"
        // gives "app-splash-c1".
        RetrofitManager.model.homeBanner("$type-${WalleChannelReader.getChannel(application)}")
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .filterApiError()
                .subscribeBy({ getFrontPageAds(type) }) {
                    val skip = findViewById<LinearLayout>(R.id.ll_time)
                    skip.show()
                    // An empty list also falls back to the plain key rather than leaving the ad
                    // hidden.
                    if (it.info.isEmpty()) {
                        getFrontPageAds(type)
                        return@subscribeBy
                    }
                    bannerInfo = it.info[0]
                    findViewById<ImageView>(R.id.iv_ad).show()
                    findViewById<ImageView>(R.id.iv_ad).setAdImageUrl(bannerInfo?.img)
                    // The ad click listener is attached only once an ad exists, so the image
                    // cannot be tapped before bannerInfo is set.
                    setAdOnclick()
                    MobclickAgent.onEvent(this, "ShowAdPage", bannerInfo?.title ?: "")
                }
    }

    /**
     * This is the last fallback: on failure or an empty list, only the skip view is shown and no
     * ad appears.
     */
    private fun getFrontPageAds(type: String) {
        RetrofitManager.model.homeBanner(type).bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .filterApiError()
                .subscribeBy({ findViewById<LinearLayout>(R.id.ll_time).show() }) {
                    val skip = findViewById<LinearLayout>(R.id.ll_time)
                    skip.show()
                    if (it.info.isEmpty()) {
                        return@subscribeBy
                    }
                    bannerInfo = it.info[0]
                    findViewById<ImageView>(R.id.iv_ad).show()
                    findViewById<ImageView>(R.id.iv_ad).setAdImageUrl(bannerInfo?.img)

                    setAdOnclick()
                    MobclickAgent.onEvent(this, "ShowAdPage", bannerInfo?.title ?: "")
                }
    }


    /**
     * Routes with isToMainPage set to true, records the click event and closes this screen.
     */
    private fun setAdOnclick() {
        findViewById<ImageView>(R.id.iv_ad).setOnClickListener {
            ARouter.getInstance()
                    .build(Uri.parse(bannerInfo?.url))
                    .withString("__title", bannerInfo?.title)
                    .withBoolean("isToMainPage", true)
                    .navigation(this)
            MobclickAgent.onEvent(this, "ClickAdPage", bannerInfo?.title ?: "")
            finish()
        }
    }

    // Builds a sample push intent targeting this activity and logs its URI
    private fun createGTUri() {

        val intent = Intent()
        intent.`package` = "com.hexun.stockspread"
        intent.component = ComponentName(
                "com.hexun.stockspread", "com.garviria.ejc.ui.activity.GTReceiveActivity"
        )
        intent.putExtra("stringType", "string")
        intent.putExtra("booleanType", true)
        intent.putExtra("doubleType", 1.0)
        intent.putExtra("floatType", 1f)
        intent.putExtra("longType", 1L)
        intent.putExtra("intType", 1)
        intent.action = "android.intent.action.oppopush"
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        Log.d("GTReceiveActivity", intent.toUri(Intent.URI_INTENT_SCHEME))
    }
}
