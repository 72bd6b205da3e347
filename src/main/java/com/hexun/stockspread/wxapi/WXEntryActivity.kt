package com.hexun.stockspread.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.garviria.ejc.base.DataManager
import com.garviria.ejc.model.bean.WXLoginSuccessEvent
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import org.greenrobot.eventbus.EventBus

/**
 * The screen that WeChat opens with its answer (the SDK looks for <app id>.wxapi.WXEntryActivity):
 * a granted sign-in hands its code to the login screen; it closes at once.
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DataManager.wechatApi.handleIntent(intent, this)
        finish()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        DataManager.wechatApi.handleIntent(intent, this)
        finish()
    }

    override fun onReq(req: BaseReq) {}

    override fun onResp(resp: BaseResp) {
        if (resp is SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            EventBus.getDefault().post(WXLoginSuccessEvent(resp.code))
        }
    }
}
