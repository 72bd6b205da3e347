package com.garviria.ejc.base

import com.garviria.ejc.EJCApp
import com.garviria.ejc.utils.ConfigCenter
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

object DataManager {
    /**
     * The WeChat API, registered with WeChat under the app's WeChat app id on first use.
     */
    val wechatApi: IWXAPI by lazy {
        val appId = ConfigCenter.get("wechat_app_id") as String
        WXAPIFactory.createWXAPI(EJCApp.context, appId, true).apply { registerApp(appId) }
    }
}
