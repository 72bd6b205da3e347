/*
 * Shows a centered WeChat prompt with a banner of three bundled images and two lines of colored
 * text, all set up in init. The close icon only dismisses. tv_go_wechat dismisses, calls
 * transFerToWhere with xuangu, then logs a ClickedToWechatMineProgram event. initBanner and
 * initText run last because they fill views that exist only after setContentView.
 */
package com.garviria.ejc.ui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.blankj.utilcode.util.SpannableStringUtils
import com.garviria.ejc.R
import com.garviria.ejc.utils.transFerToWhere
import com.umeng.analytics.MobclickAgent
import com.youth.banner.loader.ImageLoader
import kotlinx.android.synthetic.main.dialog_gold_stock.*

class GoldStockWeChatDialog constructor(context: Context) : Dialog(context) {

    init {
        window?.let {
            val params = it.attributes
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT
            params.gravity = Gravity.CENTER
            window.attributes = params
            window.setBackgroundDrawableResource(android.R.color.transparent)
            // Outside taps are ignored, but the back key still cancels the dialog.
            setCanceledOnTouchOutside(false)
        }
        val contentView = View.inflate(context, R.layout.dialog_gold_stock, null)
        setContentView(contentView)
        iv_close_gold_stock?.setOnClickListener {
            dismiss()
        }
        tv_go_wechat?.setOnClickListener {
            dismiss()
            context.transFerToWhere("xuangu")
            MobclickAgent.onEvent(context,"ClickedToWechatMineProgram","免费领取明日金股-点击前往微信领取")
        }
        initBanner()
        initText()
    }

    private fun initBanner() {
        gold_banner.setImageLoader(object : ImageLoader() {
            // The banner paths here are drawable resource ids, so only Int paths are drawn; any
            // other path leaves the ImageView untouched.
            override fun displayImage(context: Context, path: Any?, imageView: ImageView) {
                if (path is Int){
                    imageView.setImageResource(path)
                }
            }

        })
        val images = arrayListOf<Int>(
                R.drawable.dialog_banner_one,
                R.drawable.dialog_banner_two,
                R.drawable.dialog_banner_three)
        // The loader and the image list are both set before start(), which builds the banner pages
        // from them.
        gold_banner.setImages(images)
        gold_banner.start()
    }

    private fun initText() {
        // Each color is parsed from a fixed hex string on every call; Color.RED serves as the
        // accent.
        val mainColor = Color.parseColor("#333333")
        val blueColor = Color.parseColor("#3971FF")
        val yellowColor = Color.parseColor("#F59600")
        val grey = Color.parseColor("#929292")

        // Each setForegroundColor colors only the segment appended just before it, so every text
        // piece stays paired with the color that follows it.
        content_text.text = SpannableStringUtils.Builder()
                .append("使用微信每日可领取").setForegroundColor(mainColor)
                .append("精选金股").setForegroundColor(Color.RED)
                .append("、").setForegroundColor(mainColor)
                .append("研报").setForegroundColor(blueColor)
                .append("、").setForegroundColor(mainColor)
                .append("热点资讯分析等").setForegroundColor(yellowColor)
                .append("投资干货。赶快去微信领取吧↓").setForegroundColor(mainColor)
                .create()
        // The count segment is red between two grey pieces.
        tail_text.text = SpannableStringUtils.Builder()
                .append("（先到先得，每日仅限").setForegroundColor(grey)
                .append("前1000").setForegroundColor(Color.RED)
                .append("名）").setForegroundColor(grey)
                .create()
    }
}
