package com.garviria.ejc.ui.activity

import android.app.Activity
import android.os.Bundle
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.garviria.ejc.base.WebActivity
import com.garviria.ejc.common.utils.ActivityManager
import com.garviria.ejc.utils.goMiniProgram
import com.umeng.analytics.MobclickAgent

class SchemeFilterActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        var uri = intent.data//接收外部打开传过来的数据
        if (uri == null) {
            // Fallback for callers that pass the target as an extra rather than as intent data;
            // "/app/main" below is sent the uri under this same key.
            uri = intent.getParcelableExtra("scheme_uri")
        }
        val id = intent.getStringExtra("received_msg_id")
        val title = intent.getStringExtra("__title")
        LogUtils.d("javaClass", "uri: $uri")//URI= 自己定义的scheme://自己定义的host/path?参数
        if (uri != null) {
            if (id != null && id.isNotEmpty()) {
                MobclickAgent.onEvent(this, "ClickedRemoteNotification", "App在存活状态下点击通知栏推送")
            }
            val path = uri.toString()
            if (path.startsWith("wxmp://")) {
                goMiniProgram(path, this)
                finish()
                return
            }
            if (path.contains("communities/article")) {
                val id = path.substringAfter("communities/article/")
                WebActivity.start(this, "https://www.example/static-page/single/article/index.html?id=$id")
                finish()
                return
            }
            // An empty uri (a push that navigates nowhere) only opens the main screen.
            if (path.isNotEmpty() && ActivityManager.hasActivity(MainActivity::class.java)) {
                ARouter.getInstance().build(uri).withString("__title", title).navigation(this)
            } else {
                // Used when MainActivity is not alive: the main route is opened first and carries
                // the uri as its "scheme_uri" extra.
                ARouter.getInstance().build("/app/main").withParcelable("scheme_uri", uri).navigation(this)
            }
        }
        // Reached also when no uri was found, so the activity never stays on screen.
        finish()
    }

}
