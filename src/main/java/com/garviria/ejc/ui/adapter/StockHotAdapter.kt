/*
 * Binds community feed items to item_stock_hot rows with title, summary, publish time and a cover
 * image loaded from item.body.img through setImageUrl.
 */
package com.garviria.ejc.ui.adapter

import android.widget.ImageView

import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garviria.ejc.R
import com.garviria.ejc.bean.CommunityFeedsInfo
import com.garviria.ejc.utils.setImageUrl

import java.text.SimpleDateFormat
import java.util.Locale

class StockHotAdapter : BaseQuickAdapter<CommunityFeedsInfo, BaseViewHolder>(R.layout.item_stock_hot) {
    /**
     * A single formatter per adapter turns publishTime millis into a year-month-day string.
     * SimpleDateFormat is not thread-safe, and here it is used only during binding.
     */
    val DATE_FORMAT = SimpleDateFormat("yyyy年MM月dd号", Locale.getDefault())

    override fun convert(helper: BaseViewHolder, item: CommunityFeedsInfo) {
        helper.setText(R.id.tv_title, item.body.title)
            .setText(R.id.tv_content, item.body.summary)
            .setText(R.id.tv_time, "发布时间 " + TimeUtils.millis2String(item.body.publishTime, DATE_FORMAT))
        helper.itemView.findViewById<ImageView>(R.id.iv_cover).setImageUrl(item.body.img)
    }
}
