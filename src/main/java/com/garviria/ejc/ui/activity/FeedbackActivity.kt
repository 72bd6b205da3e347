/*
 * Collects a complaint (name, phone and question text) and posts it as a FeedbackReq through
 * RetrofitManager.model.complaint. The reasonId and reason come from the launching intent, which
 * FeedbackMenuActivity fills when it routes here. A reason equal to "我想退款" swaps the title and
 * label text. The submit button is enabled only while name and phone both have text. On success
 * the screen sets RESULT_OK and finishes, and the menu screen reacts to that by closing as well.
 */
package com.garviria.ejc.ui.activity

import android.app.Activity
import android.arch.lifecycle.Lifecycle
import android.os.Bundle
import android.widget.Button
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.LogUtils
import com.dx168.ktx.app.showLongToast
import com.garviria.ejc.R
import com.garviria.ejc.base.BaseActivity
import com.garviria.ejc.model.filterApiError
import com.garviria.ejc.model.subscribeBy
import com.garviria.ejc.model.bean.FeedbackReq
import com.garviria.ejc.network.RetrofitManager
import com.garviria.ejc.ui.widget.BaseTextWatcher
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent
import kotlinx.android.synthetic.main.activity_feedback.*

@Route(path = "/mine/complaint-detail")
class FeedbackActivity : BaseActivity() {

    // Falls back to -1 when the extra is absent, and that value is sent unchanged in the request.
    private val reasonId by lazy { intent.getIntExtra("reasonId", -1) }

    private val textChangedListener = object : BaseTextWatcher() {
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            val button = findViewById<Button>(R.id.btn_submit) ?: return

            // Only name and phone gate the button; an empty question is caught later in submit.
            button.isEnabled = et_name.text.length > 0 && et_phone.text.length > 0
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback)
        toolbar?.setNavigationOnClickListener { onBackPressed() }

        LogUtils.d("reasonId: $reasonId")

        et_name?.addTextChangedListener(textChangedListener)
        et_phone?.addTextChangedListener(textChangedListener)
        btn_submit?.setOnClickListener {
            submit()
        }

        if ("我想退款" == intent.getStringExtra("reason")) {
            toolbar_title.text = "退款详情"
            tv_label.text = "退款理由"
        }
    }

    private fun submit() {
        // The phone number must be exactly 11 characters. For example, a 10-digit entry shows the
        // toast and returns before any request is made.
        if (et_phone.text.isEmpty() || et_phone.text.length != 11) {
            showLongToast("请输入有效手机号!")
            return
        }

        if (et_question.text.isEmpty()) {
            showLongToast("请输入反馈内容!")
            return
        }

        // Both callbacks hide the progress indicator. bindUntilEvent ends the stream at
        // ON_DESTROY, so nothing reaches onNext after the activity is gone.
        showProgress()
        RetrofitManager.model
                .complaint(FeedbackReq(et_name?.text.toString(), et_phone?.text?.toString(), et_question?.text?.toString(), reasonId))
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .filterApiError()
                .subscribeBy(onError = {
                    it.printStackTrace()
                    hideProgress()
                    showLongToast("提交失败，请稍后在试!")
                }, onNext = {
                    hideProgress()
                    showLongToast("提交成功!")
                    setResult(Activity.RESULT_OK)
                    finish()
                })
    }

    override fun onDestroy() {
        // Detaches the watchers that onCreate attached, before the base class tears down.
        et_name?.removeTextChangedListener(textChangedListener)
        et_phone?.removeTextChangedListener(textChangedListener)
        super.onDestroy()
    }
}
