/*
 * Builds a centered, frameless banner dialog from an ADSBean, all in init. The image comes from
 * bannerInfo.img. Tapping it starts SchemeFilterActivity with bannerInfo.url parsed into a Uri
 * under the scheme_uri extra, then logs a ClickMainPopupWindow event labelled with the title, or
 * an empty label when the title is null. The close icon, driven by closable, dismisses the dialog.
 */
package com.garviria.ejc.ui.dialog

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import com.dx168.ktx.view.showElseGone
import com.garviria.ejc.R
import com.garviria.ejc.bean.resp.ADSBean
import com.garviria.ejc.ui.activity.SchemeFilterActivity
import com.garviria.ejc.utils.setImageUrl
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.dialog_ad_square.*

class AdDialog(
        context: Context,
        bannerInfo: ADSBean,
        closable: Boolean)
    : Dialog(context) {
    init {
        window?.let {
            val params = it.attributes
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT
            params.gravity = Gravity.CENTER
            window.attributes = params
            window.setBackgroundDrawableResource(android.R.color.transparent)
            // The WeChat dialogs only block outside taps, but this also ignores the back key, so
            // back presses do not close the ad.
            setCancelable(false)
        }
        val adView = View.inflate(context, R.layout.dialog_ad_square, null)
        // Synthetic view properties such as iv_close_ad resolve through this dialog's content, so
        // they can only be used after setContentView.
        setContentView(adView)
        iv_close_ad.showElseGone {
            closable
        }
        iv_close_ad?.setOnClickListener {
            dismiss()
        }

        // Tapping the ad does not dismiss the dialog.
        iv_ad?.setOnClickListener {
            val intent = Intent(context, SchemeFilterActivity::class.java)
            intent.putExtra("scheme_uri", Uri.parse(bannerInfo.url))
            context.startActivity(intent)
            MobclickAgent.onEvent(context, "ClickMainPopupWindow", bannerInfo.title ?: "")
        }
        iv_ad.setImageUrl(bannerInfo.img)
    }
}
