/*
 * Binds service notifications to item_service_remind rows: an icon picked from the item's url,
 * title, content, a read dot and the formatted creation time.
 */
package com.garviria.ejc.ui.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garviria.ejc.R
import com.garviria.ejc.bean.ServiceNotificationInfo
import com.garviria.ejc.utils.TimeFormatUtils

class ServiceRemindAdapter : BaseQuickAdapter<ServiceNotificationInfo, BaseViewHolder>(R.layout.item_service_remind) {
    override fun convert(helper: BaseViewHolder, item: ServiceNotificationInfo) {
        val url = item.data.url
        // Urls containing "/fans_group/live/" get the ring icon and all others get the book icon.
        // setGone takes a visible flag, so the red dot shows only for unread items.
        helper.setBackgroundRes(R.id.tv_icon,
                if (url.contains("/fans_group/live/")) R.drawable.ic_remind_ring
                else
                    R.drawable.ic_remind_book)
            .setText(R.id.tv_title, item.title)
            .setText(R.id.tv_content, item.content)
            .setGone(R.id.tv_circle_red, !item.isHasRead)
            .setText(R.id.tv_time, TimeFormatUtils.timeFormat(item.createTime))
        // Content is capped at one line on every bind, whatever the layout declares.
        helper.getView<TextView>(R.id.tv_content).maxLines = 1
    }
}
