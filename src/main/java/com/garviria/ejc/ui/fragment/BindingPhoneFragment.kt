/*
 * Runs two requests from the fragment's views. getCode asks for an SMS code and starts countDown
 * on success; binding submits the number and code, updates the cached user and finishes the
 * activity. Both streams pass filterApiError, so a non-zero ret reaches onError with the server's
 * msg as the toast, and both end at ON_DESTROY.
 */
package com.garviria.ejc.ui.fragment

import android.app.Activity
import android.arch.lifecycle.Lifecycle
import com.dx168.ktx.app.showLongToast
import com.garviria.ejc.R
import com.garviria.ejc.base.BaseFragment
import com.garviria.ejc.business.currentUser
import com.garviria.ejc.business.saveAsync
import com.garviria.ejc.model.bean.BindingPhoneReq
import com.garviria.ejc.model.bean.User
import com.garviria.ejc.model.bean.UserAttrs
import com.garviria.ejc.model.bindUntilEvent
import com.garviria.ejc.model.filterApiError
import com.garviria.ejc.model.subscribeBy
import com.garviria.ejc.network.RetrofitManager
import com.garviria.ejc.utils.SENSORS_EVENT_GET_VERIFICATION_CODE
import com.garviria.ejc.utils.SENSORS_EVENT_SUBMIT_VERIFICATION_CODE
import com.garviria.ejc.utils.SensorsUtils
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.fragment_binding_phone.*
import java.util.concurrent.TimeUnit

/**
 * Binds a phone number to the signed-in account: the SMS code is sent to the number (then the
 * button counts down 60 s), and number and code go to my-profile/phone. On success the account
 * keeps the number and the screen closes with RESULT_OK.
 */
class BindingPhoneFragment : BaseFragment() {

    override fun getLayoutId(): Int = R.layout.fragment_binding_phone

    override fun initView() {
        super.initView()
        tv_get_code.setOnClickListener { getCode() }
        btn_binding.setOnClickListener { binding() }
    }

    private fun getCode() {
        val phone = et_phone.text.toString()
        // Only the length is checked: ten digits are refused, while any eleven characters pass to
        // the server.
        if (phone.length != 11) {
            context.showLongToast("请输入正确的手机号")
            return
        }
        SensorsUtils.track(SENSORS_EVENT_GET_VERIFICATION_CODE)
        // Disabled before the request so a second tap cannot ask for another code; onError enables
        // it again.
        tv_get_code.isEnabled = false
        RetrofitManager.model.getSms(phone, voice = false)
                .filterApiError()
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .subscribeBy(onError = {
                    tv_get_code.isEnabled = true
                    context.showLongToast(it.message ?: "验证码发送失败")
                }) {
                    countDown()
                }
    }

    private fun countDown() {
        // Emits 0 to 59, the first at once and then one each second, so the label reads 60s down
        // to 1s and completes right after 1s. The ticks come on the computation scheduler, hence
        // observeOn before touching views.
        Flowable.intervalRange(0, 60, 0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .subscribeBy(onComplete = {
                    // Also completes when the screen closes mid-count, after its views are gone.
                    tv_get_code?.isEnabled = true
                    tv_get_code?.text = "获取验证码"
                }) {
                    // For example, tick 15 shows "45s".
                    tv_get_code.text = "${60 - it}s"
                }
    }

    private fun binding() {
        val phone = et_phone.text.toString()
        val code = et_code.text.toString()
        // The same length check as getCode plus a non-empty code; the code's format is left to the
        // server.
        if (phone.length != 11 || code.isEmpty()) {
            context.showLongToast("请输入手机号和验证码")
            return
        }
        SensorsUtils.track(SENSORS_EVENT_SUBMIT_VERIFICATION_CODE)
        // Both branches hide the progress again; ending at ON_DESTROY completes the stream with
        // neither branch called.
        showProgress()
        RetrofitManager.model.bindingPhone(BindingPhoneReq(phone, code))
                .filterApiError()
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .subscribeBy(onError = {
                    hideProgress()
                    context.showLongToast(it.message ?: "绑定失败")
                }) { resp ->
                    hideProgress()
                    // With no signed-in user this block is skipped and only the screen closes.
                    User.currentUser?.apply {
                        // Creates UserAttrs when the account has none, so the phone and the secret
                        // are not lost.
                        attrs = (attrs ?: UserAttrs()).apply {
                            this.phone = phone
                            phoneSecret = resp.info.phoneSecret
                        }
                        saveAsync()
                    }
                    // RESULT_OK tells the launching screen the number is now bound; an error
                    // instead keeps this screen open.
                    context.setResult(Activity.RESULT_OK)
                    context.finish()
                }
    }
}
