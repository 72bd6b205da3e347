package com.garviria.ejc

import android.app.Application
import android.content.Context

import com.blankj.utilcode.util.Utils
import com.garviria.ejc.business.init
import com.garviria.ejc.model.bean.User
import com.garviria.ejc.model.subscribeBy
import com.garviria.ejc.utils.ConfigCenter
import com.orhanobut.hawk.Hawk

/**
 * The application: sets up the utilities and the storage and restores the saved login.
 */
class EJCApp : Application() {
    override fun onCreate() {
        super.onCreate()
        context = this
        Utils.init(this)
        Hawk.init(this).build()
        User.init().subscribeBy()
    }

    companion object {
        lateinit var context: Context
            private set

        /** The update service's app id, secret and address. */
        val APP_ID = ConfigCenter.get("hotfix_app_id") as String
        val APP_SECRET = ConfigCenter.get("hotfix_app_secret") as String
        val HOTFIX_BASE_URL = ConfigCenter.get("hotfix_base_url") as String
    }
}
