/*
 * Binds each comment to a list row: the author's nickname, the avatar or a default head icon, the
 * formatted creation time and the text. The row separator is hidden at one layout position.
 */
package com.garviria.ejc.ui.adapter

import android.app.Activity
import android.text.TextUtils
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garviria.ejc.R
import com.garviria.ejc.bean.CommentInfo
import com.garviria.ejc.bean.CommentPageInfo
import com.garviria.ejc.utils.TimeFormatUtils
import com.garviria.ejc.utils.setAvatarImageUrl

class CommunityListCommentAdapter(data: List<CommentInfo>?) :
        BaseQuickAdapter<CommentInfo, BaseViewHolder>(R.layout.item_list_comment_head, data) {

    var activity: Activity? = null
    var info: CommentPageInfo? = null
    override fun convert(helper: BaseViewHolder,
                         item: CommentInfo) {
        // A missing author or nickname gives an empty name, and a null content gives an empty
        // comment.
        val name = item.author?.let { item.author?.nickname } ?: ""
        val content = if(item.content == null) "" else item.content

        val imageView = helper.getView<ImageView>(R.id.avatar)
        // Both branches set the image, so a recycled row never keeps the previous author's avatar.
        if (item.author != null && !TextUtils.isEmpty(item.author?.avatar)) {
            imageView.setAvatarImageUrl(item.author?.avatar)
        } else {
            imageView.setImageResource(R.drawable.ic_head_logout)
        }
        helper.setText(R.id.user_name, name)
                .setText(R.id.time, TimeFormatUtils.timeFormat(item.createTime))
                .setText(R.id.comment, content)
                .setVisible(R.id.view_separator,true)

        // layoutPosition counts any header rows before the data. With a single header, the last
        // comment sits at data.size and loses its separator.
        if(helper.layoutPosition == data.size){
            helper.setVisible(R.id.view_separator,false)
        }

    }
}
