package com.garviria.ejc

import android.app.Application
import android.content.Context

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.Utils
import com.dx168.gbquote.QuoteProvider
import com.garviria.ejc.business.init
import com.garviria.ejc.common.utils.ActivityManager
import com.garviria.ejc.model.bean.User
import com.garviria.ejc.model.subscribeBy
import com.garviria.ejc.ui.widget.EmptyCallback
import com.garviria.ejc.ui.widget.ErrorCallback
import com.garviria.ejc.ui.widget.LoadingCallback
import com.garviria.ejc.utils.ConfigCenter
import com.kingja.loadsir.core.LoadSir
import com.orhanobut.hawk.Hawk
import com.sensorsdata.analytics.android.sdk.SAConfigOptions
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI

/**
 * The application: sets up the utilities and the storage and restores the saved login; tracks its
 * activities, sets up the router, the load states, the analytics and the quote client.
 */
class EJCApp : Application() {
    override fun onCreate() {
        super.onCreate()
        context = this
        Utils.init(this)
        Hawk.init(this).build()
        User.init().subscribeBy()
        registerActivityLifecycleCallbacks(ActivityManager)
        ARouter.init(this)
        LoadSir.beginBuilder()
                .addCallback(LoadingCallback())
                .addCallback(ErrorCallback())
                .addCallback(EmptyCallback())
                .commit()
        SensorsDataAPI.startWithConfigOptions(this, SAConfigOptions(ConfigCenter.get("sensors_server_url") as String))
        QuoteProvider.init(ConfigCenter.get("quote_host") as String, (ConfigCenter.get("quote_port") as String).toInt())
    }

    companion object {
        lateinit var context: Context
            private set

        /** The update service's app id, secret and address (the address read on use, as the API keys are). */
        val APP_ID = ConfigCenter.get("hotfix_app_id") as String
        val APP_SECRET = ConfigCenter.get("hotfix_app_secret") as String
        val HOTFIX_BASE_URL get() = ConfigCenter.get("hotfix_base_url") as String
    }
}
