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
    private var urlDrawable: Drawable? = null

    /**
     * Glide loads asynchronously, so the value returned is whatever urlDrawable holds at return
     * time. The load assigns it later.
     */
    override fun getDrawable(source: String?): Drawable {
        // 通过Glide解析图片URL获取图片
        Glide.with(context)
            .asBitmap()
            .load(source)
            .into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap?, transition: Transition<in Bitmap>?) {
                    // 图片获取到后生成Drawable并刷新TextView
                    urlDrawable = URLDrawable(resource!!)
                    // 设置图片显示的位置和大小
                    urlDrawable?.setBounds(0, 0, resource.width, resource.height)
                    textView?.invalidate()
                    // Re-setting the existing text makes the TextView lay it out again once the
                    // image has arrived.
                    textView?.text = textView?.text
                }
            })
        return urlDrawable as Drawable
    }

    /**
     * The no-argument BitmapDrawable has no bitmap of its own, so draw paints urlBitmap at the
     * origin itself.
     */
    class URLDrawable(bitmap: Bitmap) : BitmapDrawable() {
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
