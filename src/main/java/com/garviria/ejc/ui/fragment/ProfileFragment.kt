/*
 * Shows the profile screen: the user's name and avatar, a logout control, an unread-reminder badge
 * and one banner ad fetched from the server. initView wires the clickable views to the shared
 * onClick dispatcher, fills the header from the current user, registers with EventBus, posts a
 * query for the message count and then requests the banner. Login and logout keep three things in
 * step: the header text and avatar, whether tv_exit is visible, and whether ll_user_info is
 * clickable. Pushed-message events drive the red badge, and opening the reminder screen resets the
 * stored count to zero.
 */
package com.garviria.ejc.ui.fragment

import android.arch.lifecycle.Lifecycle
import android.content.Intent
import android.net.Uri
import android.view.View

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.LogUtils
import com.dx168.ktx.view.gone
import com.dx168.ktx.view.show
import com.dx168.ktx.view.showElseGone
import com.orhanobut.hawk.Hawk
import com.garviria.ejc.R
import com.garviria.ejc.base.BaseFragment
import com.garviria.ejc.base.WebActivity
import com.garviria.ejc.bean.resp.ADSBean
import com.garviria.ejc.business.getCurrentUser
import com.garviria.ejc.business.isLogin
import com.garviria.ejc.business.logout
import com.garviria.ejc.model.bean.LoginEvent
import com.garviria.ejc.model.bean.NewPushedMessageEvent
import com.garviria.ejc.model.bean.QueryMessageNumEvent
import com.garviria.ejc.model.bean.User
import com.garviria.ejc.model.filterApiError
import com.garviria.ejc.model.subscribeBy
import com.garviria.ejc.network.RetrofitManager
import com.garviria.ejc.ui.activity.SchemeFilterActivity
import com.garviria.ejc.utils.isDebugMode
import com.garviria.ejc.utils.setImageUrl
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent
import com.umeng.analytics.MobclickAgent

import kotlinx.android.synthetic.main.fragment_profile.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ProfileFragment : BaseFragment(), View.OnClickListener {
    /**
     * Set from the first banner entry in getFrontPageAds; it stays null when the list is empty or
     * the request fails, and in both cases the banner card is hidden.
     */
    var bannerInfo: ADSBean? = null

    override fun onClick(v: View?) {
        when (v?.id) {
            // The badge and stored count are cleared before navigating, so the count is already
            // zero when the reminder screen opens.
            R.id.ll_serve_remind -> {
                clearNewsNums()
                ARouter.getInstance().build("/mine/service-remind")
                    .navigation()
            }
            R.id.ll_about_us -> {
                WebActivity.start(context, "https://www.app.example/static-page/stock/about.html", "关于我们")
            }
            // Puts the header back into the logged-out state by hand, undoing what onLoginEvent
            // sets, and makes ll_user_info clickable again so it leads to the login route.
            R.id.tv_exit -> {
                User.logout()
                iv_user_ava.setImageResource(R.drawable.ic_head_logout)
                iv_user_name.text = "点击登录"
                tv_exit.visibility = View.GONE
                ll_user_info.isClickable = true
            }
            R.id.ll_user_info -> {
                // Reachable only while logged out, because ll_user_info is made non-clickable
                // whenever a user is logged in.
                ARouter.getInstance().build("/app/login")
                    .withBoolean("EXTRA_JUMP_TO_MAIN", true)
                    .navigation(context)
            }
            R.id.iv_banner -> {
                startActivity(Intent(context, SchemeFilterActivity::class.java).apply {
                    // When the banner has no url the extra is null, so SchemeFilterActivity
                    // receives no Uri.
                    putExtra("scheme_uri", bannerInfo?.url?.let { Uri.parse(it) })
                })
                // A missing title is logged as an empty string.
                MobclickAgent.onEvent(context, "ClickedLookAdvertising", bannerInfo?.title ?: "")
            }
        }
    }

    override fun initView() {
        super.initView()
        ll_serve_remind.setOnClickListener(this)
        ll_about_us.setOnClickListener(this)
        tv_exit.setOnClickListener(this)
        ll_user_info.setOnClickListener(this)
        iv_banner.setOnClickListener(this)

        // With no current user the header keeps its layout defaults.
        User.getCurrentUser()?.also {
            iv_user_name.text = it.nickname
            iv_user_ava.setImageUrl(it.avatar, R.drawable.ic_head_logout)
        }

        EventBus.getDefault().register(this)
        // Posted after registering, so any reply sent on the default bus reaches this fragment.
        EventBus.getDefault().post(QueryMessageNumEvent())
        if (isDebugMode) {
            iv.isClickable = true
            iv.setOnClickListener {
            }
        }


        tv_version?.apply {
            text = "(版本号 V" + AppUtils.getAppVersionName() + ")"
        }


        // The logout button shows only when logged in, while the header is clickable only when
        // logged out, so exactly one of the two responds.
        tv_exit.showElseGone { User.isLogin() }


        ll_user_info.isClickable = !User.isLogin()

        getFrontPageAds("app-me-banner")
    }

    override fun getLayoutId(): Int = R.layout.fragment_profile

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onNewPushedMessageEvent(event: NewPushedMessageEvent? = null) {
        event?.apply {
            shouldShowRedPushedMsg(num > 0, num)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginEvent(event: LoginEvent? = null) {
        LogUtils.e("收到登录成功事件")
        User.getCurrentUser()?.also {
            LogUtils.e("发送登录成功事件:$it")
            iv_user_name.text = it.nickname
            iv_user_ava.setImageUrl(it.avatar, R.drawable.ic_head_logout)
        }
        // Makes logout available and stops the header from opening the login screen again.
        tv_exit.visibility = View.VISIBLE
        ll_user_info.isClickable = false
    }

    /**
     * Visibility follows show, but the text always follows num, so a hidden badge still holds the
     * last number, for example "0" after clearNewsNums.
     */
    fun shouldShowRedPushedMsg(show: Boolean, num: Int) {
        tv_circle_red.showElseGone {
            show
        }
        tv_circle_red.text = num.toString()
    }


    private fun clearNewsNums() {
        // Resets the persisted unread count, then hides the badge and posts a new count query.
        Hawk.put("extra_get_news_num", 0)
        shouldShowRedPushedMsg(false,0)
        EventBus.getDefault().post(QueryMessageNumEvent())
    }

    /**
     * 获取横幅广告
     */
    private fun getFrontPageAds(type: String) {

        // Disposed at ON_DESTROY so that late results never touch released views. Results pass
        // through filterApiError before onNext. Only info[0] is used, so a response with three
        // entries shows just the first.
        RetrofitManager.model.homeBanner(type).bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
            .filterApiError()
            .subscribeBy(onNext = { resp ->
                if (resp.info.isEmpty()) {
                    card_banner.gone()
                } else {
                    bannerInfo = resp.info[0]
                    card_banner.show()
                    iv_banner.setImageUrl(bannerInfo?.img)
                }
            }, onError = {
                it.printStackTrace()
                card_banner.gone()
            })

    }
}
