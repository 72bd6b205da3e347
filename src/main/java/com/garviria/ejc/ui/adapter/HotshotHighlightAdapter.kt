/*
 * Binds a video row: the title text, a GSY list player set up lazily from the item's video URL,
 * and the poster loaded by Glide as the player's thumbnail. The player's own title and back button
 * are hidden, and its fullscreen button opens the same player in a window-level fullscreen view.
 * The row's adapter position and a fixed play tag are stored on the player, so the list's playback
 * handling can tell which row is playing.
 */
package com.garviria.ejc.ui.adapter

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.ViewTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dx168.ktx.view.gone
import com.garviria.ejc.R
import com.garviria.ejc.model.bean.HotshotHighlightInfo
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import kotlinx.android.synthetic.main.item_hotshot_highlight.view.*

class HotshotHighlightAdapter : BaseQuickAdapter<HotshotHighlightInfo, BaseViewHolder>(R.layout.item_hotshot_highlight) {

    override fun convert(helper: BaseViewHolder, item: HotshotHighlightInfo?) {
        with(helper.itemView){
            tv_video_title.text = item?.name
            val item_video=this.item_video
            // Lazy setup postpones preparing the player until playback starts. The true flag
            // caches the video while it plays, and no cache path, headers or title are given.
            item_video.setUpLazy(item?.videoUrl, true, null, null, "")
            item_video.fullscreenButton.setOnClickListener({
                item_video.startWindowFullscreen(item_video.context, false, true)
            })
            item_video.setPlayTag("PLAY_TAG")
            item_video.setPlayPosition(helper.adapterPosition)
            item_video.titleTextView.gone()
            //视频返回按钮
            item_video.backButton.gone()
            // Fullscreen follows the video's own size, the player is released when audio focus is
            // lost, and entering fullscreen has no animation.
            item_video.setAutoFullWithSize(true)
            item_video.setReleaseWhenLossAudio(true)
            item_video.setShowFullAnimation(false)
            // Placeholder and error both use the default image. Once the poster (or the placeholder
            // or error image) is ready, it becomes the background of a new center-cropped
            // ImageView, and that view is set as the player's thumbnail. The target is the
            // player's, so binding the row again cancels the load of the item bound before.
            Glide.with(item_video.context)
                    .load(item?.attributes?.poster)
                    .apply(RequestOptions().placeholder(R.drawable.drawable_default_img).error(R.drawable.drawable_default_img))
                    .into(object : ViewTarget<StandardGSYVideoPlayer, Drawable>(item_video) {
                        override fun onResourceReady(resource: Drawable?, transition: Transition<in Drawable>?) {
                            val imageView = ImageView(item_video.context)
                            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                            imageView.background = resource
                            item_video.setThumbImageView(imageView)
                        }
                        override fun onLoadStarted(placeholder: Drawable?) {
                            super.onLoadStarted(placeholder)
                            onResourceReady(placeholder, null)
                        }
                        override fun onLoadFailed(errorDrawable: Drawable?) = onResourceReady(errorDrawable, null)
                    })
            // Touch gestures on the player are turned off while it is shown in the list.
            item_video.setIsTouchWiget(false)
        }

    }
}
