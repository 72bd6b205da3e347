/*
 * Shows a centered WeChat prompt whose three text views are filled with colored spans. The
 * listeners and the text are set in init after setContentView, so the synthetic views resolve. The
 * close icon only dismisses. tv_go_wechat dismisses, calls transFerToWhere with zhengu, then logs
 * a ClickedToWechatMineProgram event.
 */
package com.garviria.ejc.ui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import com.blankj.utilcode.util.SpannableStringUtils
import com.garviria.ejc.R
import com.garviria.ejc.utils.transFerToWhere
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.dialog_open_stock.*

class OpenStockWeChatDialog constructor(context: Context) : Dialog(context) {
    init {
        window?.let {
            val params = it.attributes
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT
            params.gravity = Gravity.CENTER
            window.attributes = params
            window.setBackgroundDrawableResource(android.R.color.transparent)
            // Outside taps are ignored, but the back key still cancels.
            setCanceledOnTouchOutside(false)
        }
        val contentView = View.inflate(context, R.layout.dialog_open_stock, null)
        setContentView(contentView)

        iv_close_gold_stock?.setOnClickListener {
            dismiss()
        }

        tv_go_wechat?.setOnClickListener {
            // Dismissing first means the dialog is gone before transFerToWhere runs.
            dismiss()
            context.transFerToWhere("zhengu")
            MobclickAgent.onEvent(context,"ClickedToWechatMineProgram","我要诊股-点击前往微信领取")
        }

        initText()
    }

    private fun initText() {
        val mainColor = Color.parseColor("#333333")
        val grey = Color.parseColor("#929292")

        // Each color call applies to the text appended just before it, so only the ampersand is
        // grey.
        main_text.text = SpannableStringUtils.Builder()
                .append("大数据诊股").setForegroundColor(mainColor)
                .append("&").setForegroundColor(grey)
                .append("黄金眼").setForegroundColor(mainColor)
                .create()
        // Four items, each a red circled numeral followed by a main-color line. The first three
        // lines end in a newline and the last does not, so the text spans exactly four lines.
        content_text.text = SpannableStringUtils.Builder()
                .append("① ").setForegroundColor(Color.RED)
                .append("AI学习历史上数十万个周期的K线\n").setForegroundColor(mainColor)
                .append("② ").setForegroundColor(Color.RED)
                .append("高精度枚举算法\n").setForegroundColor(mainColor)
                .append("③ ").setForegroundColor(Color.RED)
                .append("独创的趋势识别技术\n").setForegroundColor(mainColor)
                .append("④ ").setForegroundColor(Color.RED)
                .append("算出当前行情胜率最高的点位").setForegroundColor(mainColor)
                .create()
        // Same grey-red-grey pattern as the gold stock dialog's tail, with a different count in
        // the red segment.
        tail_text.text = SpannableStringUtils.Builder()
                .append("（先到先得，每日仅限").setForegroundColor(grey)
                .append("前500").setForegroundColor(Color.RED)
                .append("名）").setForegroundColor(grey)
                .create()
    }
}
