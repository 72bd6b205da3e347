/*
 * Shows a user-agreement dialog whose title, scrolling summary and two agreement links are filled
 * from a network request started in onCreate. The two links open route URIs through ARouter.
 * Tapping OK saves an agreement flag with Hawk, calls the registered listener's showAdDialog and
 * dismisses. Tapping cancel dismisses and opens UserAgreementDialog2 with this same instance,
 * which can show it again. Pressing back finishes the hosting MainActivity.
 */
package com.garviria.ejc.ui.dialog

import android.annotation.SuppressLint
import android.arch.lifecycle.Lifecycle
import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.method.ScrollingMovementMethod
import android.text.style.ClickableSpan
import android.view.View

import com.alibaba.android.arouter.launcher.ARouter
import com.orhanobut.hawk.Hawk
import com.garviria.ejc.R
import com.garviria.ejc.base.BaseDialog
import com.garviria.ejc.model.bindUntilEvent
import com.garviria.ejc.model.filterApiError
import com.garviria.ejc.model.subscribeBy
import com.garviria.ejc.network.RetrofitManager
import com.garviria.ejc.ui.activity.MainActivity
import com.garviria.ejc.utils.AntiShakeUtils
import kotlinx.android.synthetic.main.dialog_user_agreement1.*

class UserAgreementDialog1 (context: Context) : BaseDialog(context){
    // Used for resources, colors, ARouter navigation and the back-press cast, so it must be a
    // MainActivity.
    private var activity:Context = context
    // Stays null until setOnClickListener is called; if it is still null on OK, the flag is saved
    // but no ad callback runs.
    private var clickListener: OnOkClickListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only starts the request; the views are filled later, in its onNext.
        getAgreement()

        // Outside taps do nothing, so the dialog closes only through its buttons or back.
        this.setCanceledOnTouchOutside(false)

        tv_cancel.setOnClickListener {
            dismiss()
            // Passing this lets the second dialog reshow the same instance, keeping its loaded
            // text and listener.
            UserAgreementDialog2(activity, this).show()
        }

        tv_ok.setOnClickListener {
            // Saved before the callback runs, so the flag is already stored when showAdDialog
            // reacts.
            Hawk.put("IS_AGREE_USER_AGREEMENT",true)
            clickListener?.showAdDialog()
            dismiss()
        }
    }

    @SuppressLint("CheckResult")
    private fun getAgreement() {
        // Delivery stops after ON_DESTROY. Errors are only printed, so a failed request leaves the
        // title, summary and link line unfilled.
        RetrofitManager.model.getUserAgreement()
                .filterApiError()
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .subscribeBy(
                        onNext = {
                            tv_title_user_agreement1.text = it.info.data.title
                            tv_content_user_agreement1.text = it.info.data.summary
                            tv_content_user_agreement1.movementMethod = ScrollingMovementMethod()

                            val userServiceUrl = it.info.data.user_service_url
                            val privacyProtocolUrl = it.info.data.privacy_protocol_url
                            setTextStyle(userServiceUrl,privacyProtocolUrl)
                        },
                        onError = {
                            it.printStackTrace()
                        }
                )
    }

    // Both URLs are route URIs for ARouter. Each span covers its whole bracketed title.
    private fun setTextStyle(userServiceUrl: String, privacyProtocolUrl: String) {
        //设置单色字体样式
        val prefix = SpannableString("您可通过阅读完整版")
        // The visible link text wraps the app name in brackets; the title passed on navigation is
        // the same text without them.
        val userServiceLink = SpannableString("《"+ activity.resources.getString(R.string.app_name)+"用户服务协议》")
        val separator = SpannableString("与")
        val privacyProtocolLink = SpannableString("《"+ activity.resources.getString(R.string.app_name)+"APP用户隐私政策》")
        val suffix = SpannableString("了解详尽的条款内容")

        //设置用户协议的点击事件
        userServiceLink.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                // A click that AntiShakeUtils rejects with a 1000 ms window is dropped, so
                // repeated taps don't open the page twice.
                if (AntiShakeUtils.isInvalidClick(widget,1000)){
                    return
                }
                // The URL string is parsed as a route URI and the plain title is passed in the
                // "__title" extra.
                ARouter.getInstance()
                        .build(Uri.parse(userServiceUrl))
                        .withString("__title", activity.resources.getString(R.string.app_name)+"用户服务协议")
                        .navigation(activity)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // Replaces the default link color with color_blue2 after the base styling is
                // applied.
                ds.color = ContextCompat.getColor(activity,R.color.color_blue2)
                //不设置下划线
                ds.isUnderlineText = false
            }

        }, 0, userServiceLink.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        //设置隐私政策的点击事件
        privacyProtocolLink.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                if (AntiShakeUtils.isInvalidClick(widget,1000)){
                    return
                }
                ARouter.getInstance()
                        .build(Uri.parse(privacyProtocolUrl))
                        .withString("__title", activity.resources.getString(R.string.app_name)+"APP用户隐私政策")
                        .navigation(activity)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = ContextCompat.getColor(activity,R.color.color_blue2)
                //不设置下划线
                ds.isUnderlineText = false
            }

        }, 0, privacyProtocolLink.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        // Appending rather than setting keeps any text already in the view, with the five parts
        // following it in this order.
        tv_summary_user_agreement1.append(prefix)
        tv_summary_user_agreement1.append(userServiceLink)
        tv_summary_user_agreement1.append(separator)
        tv_summary_user_agreement1.append(privacyProtocolLink)
        tv_summary_user_agreement1.append(suffix)
        // Without LinkMovementMethod the ClickableSpans receive no taps; the transparent highlight
        // hides the pressed-link background.
        tv_summary_user_agreement1.movementMethod = LinkMovementMethod.getInstance()
        tv_summary_user_agreement1.highlightColor = Color.TRANSPARENT
    }

    // Back does not just dismiss the dialog; it closes the whole activity.
    override fun onBackPressed() {
        (activity as MainActivity).finish()
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_user_agreement1
    }

    //对外提供的接口
    interface OnOkClickListener {
        /**
         * Called once, when OK is tapped, after the agreement flag is saved.
         */
        fun showAdDialog()
    }
    //为外界提供方法,操作
    fun setOnClickListener(listener: OnOkClickListener) {
        // Replaces any listener set earlier.
        this.clickListener = listener
    }
}
