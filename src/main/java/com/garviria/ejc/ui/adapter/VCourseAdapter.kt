package com.garviria.ejc.ui.adapter

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.ViewTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garviria.ejc.R
import com.garviria.ejc.model.bean.LessonInfo
import kotlinx.android.synthetic.main.item_we_course.view.*

class VCourseAdapter : BaseQuickAdapter<LessonInfo, BaseViewHolder>(R.layout.item_we_course) {
    override fun convert(helper: BaseViewHolder, item: LessonInfo) {
        helper.itemView.apply {
            tv_title.text = item.name
            // Visibility is set in both branches because a recycled row may still carry the
            // previous item's state.
            if (item.attributes?.desc == null) {
                helper.itemView.findViewById<TextView>(R.id.tv_content).visibility = View.GONE
            } else {
                helper.itemView.findViewById<TextView>(R.id.tv_content).visibility = View.VISIBLE
                tv_content.text = item.attributes?.desc
            }
            // The poster is set as the thumbnail's background through a custom target, not as its
            // image. The default drawable serves as both placeholder and error image. The target is
            // the thumbnail's, so binding the row again cancels the load of the item bound before.
            Glide.with(context).load(item.attributes?.poster)
                    .apply(RequestOptions().placeholder(R.drawable.drawable_default_img).error(R.drawable.drawable_default_img))
                    .into(object : ViewTarget<ImageView, Drawable>(helper.itemView.findViewById(R.id.iv_video_thumb)) {
                        override fun onResourceReady(resource: Drawable?, transition: Transition<in Drawable>?) {
                            view.background = resource
                        }
                        override fun onLoadStarted(placeholder: Drawable?) {
                            super.onLoadStarted(placeholder)
                            onResourceReady(placeholder, null)
                        }
                        override fun onLoadFailed(errorDrawable: Drawable?) = onResourceReady(errorDrawable, null)
                    })
        }
    }

}
