/*
 * Supplies drawables for Html image tags. getDrawable returns an empty URLDrawable at once while
 * Glide loads the bitmap. When the bitmap arrives, it is stored in that drawable, the bounds are
 * set to the bitmap's pixel size, and the TextView is refreshed so the image takes its real space.
 */
package com.garviria.ejc.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.Html
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

class MyImageGetter(private val context: Context, textView: TextView) : Html.ImageGetter {
    private var textView: TextView? = textView

    /**
     * Glide loads asynchronously, so each image gets its own URLDrawable, returned empty; the load
     * gives it its bitmap and size later.
     */
    override fun getDrawable(source: String?): Drawable {
        // Until the load finishes, the bounds stay empty, so the image takes no room in the
        // laid-out text.
        val urlDrawable = URLDrawable(null)
        // 通过Glide解析图片URL获取图片
        Glide.with(context)
            .asBitmap()
            .load(source)
            .into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap?, transition: Transition<in Bitmap>?) {
                    // 图片获取到后交给Drawable并刷新TextView
                    urlDrawable.urlBitmap = resource!!
                    // 设置图片显示的位置和大小
                    urlDrawable.setBounds(0, 0, resource.width, resource.height)
                    textView?.invalidate()
                    // Reassigning the text makes the TextView lay out the spans again with the new
                    // bounds. invalidate alone would only redraw the old layout.
                    textView?.text = textView?.text
                }
            })
        return urlDrawable
    }

    /**
     * The drawable draws urlBitmap at its top-left with the drawable's own paint. Nothing of it
     * appears until urlBitmap is set.
     */
    class URLDrawable(bitmap: Bitmap?) : BitmapDrawable() {
        var urlBitmap: Bitmap? = bitmap
        @SuppressLint("Bitmap")
        override fun draw(canvas: Canvas) {
            super.draw(canvas)
             urlBitmap?.run {
                 canvas.drawBitmap(this,0f,0f,paint)
             }
        }
    }
}
