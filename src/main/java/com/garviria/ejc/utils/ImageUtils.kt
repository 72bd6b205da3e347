package com.garviria.ejc.utils

import android.support.annotation.DrawableRes
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.garviria.ejc.R

/**
 * Loads the image at the url into the view, with the placeholder while it loads and when it
 * fails or there is none.
 */
fun ImageView.setImageUrl(url: String?, @DrawableRes placeholder: Int = R.drawable.drawable_default_img) {
    Glide.with(this).load(url).apply(RequestOptions().placeholder(placeholder).error(placeholder)).into(this)
}

fun setImageUrl(imageView: ImageView, url: String?) = imageView.setImageUrl(url)

/**
 * A user's picture, cut round; the default head when there is none.
 */
fun ImageView.setAvatarImageUrl(url: String?) {
    Glide.with(this).load(url)
            .apply(RequestOptions.circleCropTransform().placeholder(R.drawable.ic_head_logout).error(R.drawable.ic_head_logout))
            .into(this)
}

/**
 * An ad: no placeholder (the screen's own background shows until it is there), kept on disk as
 * loaded so that the next start shows it at once.
 */
fun ImageView.setAdImageUrl(url: String?) {
    Glide.with(this).load(url).apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).into(this)
}
