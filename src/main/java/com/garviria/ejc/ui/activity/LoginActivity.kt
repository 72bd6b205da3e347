/*
 * Runs a WeChat sign-in screen. The login button sends a WeChat auth request, and the result comes
 * back later as a WXLoginSuccessEvent over EventBus, which is why the activity registers in
 * onCreate. That handler exchanges the code for a User and then calls onLogin. onLogin is also
 * reached when a phone-login screen returns RESULT_OK for REQUEST_CODE_PHONE. A config request
 * shows the phone-login button only when the server's review version equals the app's version
 * name, and schemeUri is passed on to the main screen after sign-in.
 */
package com.garviria.ejc.ui.activity

import android.app.Activity
import android.arch.lifecycle.Lifecycle
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.facade.callback.NavCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.dx168.ktx.app.showLongToast
import com.dx168.ktx.content.appVersionName
import com.dx168.ktx.view.show
import com.dx168.ktx.view.showElseGone
import com.meituan.android.walle.WalleChannelReader
import com.orhanobut.hawk.Hawk
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.garviria.ejc.R
import com.garviria.ejc.base.BaseActivity
import com.garviria.ejc.base.DataManager
import com.garviria.ejc.business.getCurrentUser
import com.garviria.ejc.business.login
import com.garviria.ejc.model.bean.LoginEvent
import com.garviria.ejc.model.bean.User
import com.garviria.ejc.model.bean.WXLoginSuccessEvent
import com.garviria.ejc.model.subscribeBy
import com.garviria.ejc.network.RetrofitManager
import com.garviria.ejc.ui.widget.BaseAnimationListener
import com.garviria.ejc.utils.SensorsUtils
import com.garviria.ejc.utils.isWechatAvilible
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.activity_login_wechat.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

@Route(path = "/app/login")
class LoginActivity : BaseActivity() {

    /**
     * Read from the launching intent and persisted with Hawk only at a WeChat button click.
     */
    private var loginDragonFlag: Boolean = false
    /**
     * Deep link forwarded to "/app/main" by onLogin; onNewIntent replaces it only with a non-null
     * value.
     */
    private var schemeUri: Uri? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_wechat)
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
        schemeUri = intent.getParcelableExtra("scheme_uri")
        loginDragonFlag = intent.getBooleanExtra("extra_login_dragon_flag", false)
        EventBus.getDefault().register(this)
        btn_login?.setOnClickListener {
            if (isWechatAvilible(this)) {
                val req = SendAuth.Req()
                req.scope = "snsapi_userinfo"
                req.state = "zznc_wechat"
                DataManager.wechatApi.sendReq(req)
                // Only a true value is written, so a false flag leaves any value Hawk already
                // holds unchanged.
                if (loginDragonFlag)
                    Hawk.put("extra_login_dragon_flag", loginDragonFlag)
                MobclickAgent.onEvent(this@LoginActivity, "ClickedWechatLoginInLoginPage", "微信登录")
            } else {
                showLongToast("请先安装微信")
            }
        }
        initConfig()
    }

    /**
     * Fades the view in from alpha 0 over 500 ms, then runs callback 200 ms after the animation
     * ends, about 700 ms after the start.
     */
    private fun showAnimation(view: View, callback: () -> Unit = {}) {
        val alphaAnimation = AlphaAnimation(0f, 1f)
        alphaAnimation.duration = 500
        alphaAnimation.setAnimationListener(object : BaseAnimationListener() {
            override fun onAnimationEnd(animation: Animation?) {
                handler.postDelayed({
                    callback()
                }, 200)
            }
        })
        // The view is made visible first, otherwise the fade would play on a hidden view.
        view.show()
        view.startAnimation(alphaAnimation)
    }

    private fun initConfig() {
        // bindUntilEvent disposes the request at ON_DESTROY, so the callback cannot touch this
        // activity's views after it is destroyed.
        RetrofitManager.model.getConfigsByModule("app-tg-ios", "review-version")
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .subscribe { response: JSONObject ->
                    if (response.getString("ret") == "0") {
                        val currentVersion = response.getJSONObject("info").getJSONObject("data").getString("version")
                        // showElseGone makes the button visible when the lambda is true and gone
                        // otherwise. For example, server version "2.1.0" with appVersionName
                        // "2.1.0" shows it, and "2.0.9" hides it.
                        btn_login_byTest.showElseGone {
                            currentVersion == appVersionName
                        }
                        if (currentVersion == appVersionName) {
                            btn_login_byTest.setOnClickListener {
                                ARouter.getInstance().build("/app/login_by_phone").navigation(this)
                            }
                        }
                    }
                }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A missing extra yields null, which keeps the earlier link.
        val schemeUri = intent?.getParcelableExtra<Uri?>("scheme_uri")
        if (schemeUri != null) {
            this.schemeUri = schemeUri
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWXLoginSuccessEvent(event: WXLoginSuccessEvent) {
        // Each outcome below hides this progress indicator again, on success and on error.
        showProgress()
        // Falls back to "android_debug" when no channel can be read.
        val channel = WalleChannelReader.getChannel(application, "android_debug") ?: "android_debug"
        User.login(event.code, channel, true).bindUntilEvent(this, Lifecycle.Event.ON_DESTROY).subscribeBy(
                onError = {
                    it.printStackTrace()
                    handler.post {
                        hideProgress()
                        showLongToast("授权失败")
                    }
                },
                onNext = { _: User ->
                    handler.post {
                        hideProgress()
                        onLogin()
                    }
                })
    }

    internal fun onLogin() {
        // LoginEvent is posted before finishing or navigating, so listeners learn of the sign-in
        // even if this screen just closes.
        EventBus.getDefault().post(LoginEvent())
        LogUtils.e("发送登录成功事件")
        if (!isJumpToMain()) {
            finish()
        } else {
            // The activity is finished only in onArrival, so it stays open until the main screen
            // has been reached.
            ARouter.getInstance().build("/app/main").withParcelable("scheme_uri", schemeUri).navigation(this, object : NavCallback() {
                override fun onArrival(postcard: Postcard) {
                    finish()
                }
            })
        }
        // The user id may be null if getCurrentUser returns no user.
        MobclickAgent.onProfileSignIn("WeChat", User.getCurrentUser()?.id)
        //sensor login
        SensorsUtils.login(User.getCurrentUser()?.id)
        SensorsUtils.setAuthor()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes, or a cancelled result, are ignored.
        if (requestCode == REQUEST_CODE_PHONE && resultCode == Activity.RESULT_OK) {
            onLogin()
        }
    }

    /**
     * Defaults to false, so without the extra onLogin simply finishes this screen.
     */
    private fun isJumpToMain() = intent.getBooleanExtra(EXTRA_JUMP_TO_MAIN, false)

    companion object {
        const val REQUEST_CODE_PHONE = 1
        const val EXTRA_JUMP_TO_MAIN = "EXTRA_JUMP_TO_MAIN"
    }
}
