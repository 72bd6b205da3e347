/*
 * Builds a fixed, centered WeChat prompt whose two actions are wired in init. The close icon only
 * dismisses. The get button dismisses, calls transFerToWhere with linggu on the context, then logs
 * a ClickedToWechatMineProgram event.
 */
package com.garviria.ejc.ui.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import com.garviria.ejc.R
import com.garviria.ejc.utils.transFerToWhere
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.dialog_get_stock.*

class GetStockWeChatDialog constructor(context: Context) : Dialog(context) {
    init {
        window?.let {
            val params = it.attributes
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT
            params.gravity = Gravity.CENTER
            window.attributes = params
            window.setBackgroundDrawableResource(android.R.color.transparent)
            // Only outside taps are blocked; the back key still cancels this dialog.
            setCanceledOnTouchOutside(false)
        }
        val contentView = View.inflate(context, R.layout.dialog_get_stock, null)
        setContentView(contentView)
        iv_close_gold_stock?.setOnClickListener {
            dismiss()
        }
        iv_get_paper?.setOnClickListener {
            // Dismissing first means the dialog is already closed when transFerToWhere runs.
            dismiss()
            context.transFerToWhere("linggu")
            MobclickAgent.onEvent(context,"ClickedToWechatMineProgram","领金股-点击前往微信领取")
        }

    }
}
