/*
 * Lists news with a date label that marks where a new day starts: the first row always shows its
 * date, and each later row shows it only when its date differs from the row above. Dates A, A, B
 * show the label on rows 0 and 2.
 */
package com.garviria.ejc.ui.adapter

import android.text.TextUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garviria.ejc.R
import com.garviria.ejc.model.bean.LatestNewsInfo

class LatestNewsAdapter : BaseQuickAdapter<LatestNewsInfo, BaseViewHolder>(R.layout.item_latest_news){

    override fun convert(helper: BaseViewHolder?, item: LatestNewsInfo?) {
        val position = helper?.adapterPosition
        // setGone shows the view when its flag is true and hides it when the flag is false.
        if (itemCount==1||position==0){
            helper?.setGone(com.hexun.stockspread.R.id.tv_date,true)
        }else if (position==itemCount-1){
            // compare the last item with the one before it
            val previousNews = getItem(itemCount-2)
            var isSameDay = isSameDay(item!!, previousNews!!)
            helper?.setGone(com.hexun.stockspread.R.id.tv_date,isSameDay.not())
        }else {
            val previousNews = getItem(position!! - 1)
            var isSameDay = isSameDay(item!!, previousNews!!)
            helper?.setGone(com.hexun.stockspread.R.id.tv_date,isSameDay.not())
        }
        helper?.setText(com.hexun.stockspread.R.id.tv_content,item?.content)?.setText(com.hexun.stockspread.R.id.tv_time,item?.getTime())
                ?.setText(com.hexun.stockspread.R.id.tv_date,item?.getDate())
    }

    /**
     * TextUtils.equals treats two null dates as the same day.
     */
    private fun isSameDay(currentNews: LatestNewsInfo, otherNews: LatestNewsInfo): Boolean =
             TextUtils.equals(currentNews.getDate(), otherNews.getDate())
}
