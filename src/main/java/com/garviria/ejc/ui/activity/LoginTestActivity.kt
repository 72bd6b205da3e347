/*
 * Shows a username-and-password login screen reachable at its route. A tap on the login text
 * checks both fields, builds a LoginBody and subscribes to User.login. Success hides the progress
 * indicator and calls onLogin, and failure shows a toast instead. The subscription is bound to
 * ON_DESTROY, so the activity stops receiving results once it is destroyed.
 */
package com.garviria.ejc.ui.activity

import android.annotation.SuppressLint
import android.arch.lifecycle.Lifecycle
import android.os.Bundle
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.facade.callback.NavCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.dx168.ktx.app.showLongToast
import com.garviria.ejc.R
import com.garviria.ejc.base.BaseActivity
import com.garviria.ejc.business.login
import com.garviria.ejc.model.bean.LoginBody
import com.garviria.ejc.model.bean.LoginEvent
import com.garviria.ejc.model.bean.User
import com.garviria.ejc.model.subscribeBy
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent
import kotlinx.android.synthetic.main.activity_login_bytest.*
import org.greenrobot.eventbus.EventBus

@Route(path = "/app/login_by_phone")
class LoginTestActivity : BaseActivity() {

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_bytest)
        toolbar.setNavigationOnClickListener { onBackPressed() }

        tv_login.setOnClickListener {
            // Checks the raw editable text, so input made only of spaces passes this check and is
            // sent as typed.
            if (et_username.text.isEmpty() || et_psw.text.isEmpty()) {
                showLongToast("用户名或密码不能为空")
                return@setOnClickListener
            }
            val account = et_username.text.toString()
            val password = et_psw.text.toString()
            val body = LoginBody("USERNAME", account, password)
            // Both callbacks post their UI work through handler instead of touching views directly
            // in the callback.
            User.login(body, true)
                    .bindUntilEvent(this@LoginTestActivity, Lifecycle.Event.ON_DESTROY)
                    .subscribeBy(onError = {
                        it.printStackTrace()
                        handler.post {
                            hideProgress()
                            showLongToast("登录失败")
                        }
                    }, onNext = {
                        handler.post {
                            hideProgress()
                            onLogin()
                        }

                    })
        }

    }


    /**
     * Posts a LoginEvent on the default EventBus so subscribers can refresh, then routes to
     * /app/main. finish runs only in onArrival, so this screen stays open if that navigation never
     * arrives.
     */
    fun onLogin() {
        //刷新信息
        EventBus.getDefault().post(LoginEvent())
        ARouter.getInstance().build("/app/main").navigation(this, object : NavCallback() {
            override fun onArrival(postcard: Postcard) {
                finish()
            }
        })
    }
}
