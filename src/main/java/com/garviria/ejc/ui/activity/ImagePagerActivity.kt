/*
 * Shows full-screen images from the "img_urls" extra in a pager, starting at the "position" extra,
 * with one dot indicator per url below it. The dots are added in url order and kept as weak
 * references, so a dot's list index equals its page index; the page listener selects the dot whose
 * index matches the shown page. The inner adapter builds each page on demand with a loading
 * spinner while Glide fetches the image. Tapping any image closes the activity.
 */
package com.garviria.ejc.ui.activity

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.view.PagerAdapter
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.garviria.ejc.R
import com.garviria.ejc.base.BaseActivity
import com.garviria.ejc.ui.widget.BaseOnPageChangeListener
import kotlinx.android.synthetic.main.activity_image_pager.*
import java.lang.ref.WeakReference

@Route(path = "/app/image-pager")
class ImagePagerActivity : BaseActivity() {

    private var imageUrls: ArrayList<String>? = null
    private var startPos: Int = 0
    /**
     * Weak references, so this list does not keep the indicator views alive on its own.
     */
    private val guideViewRefList: MutableList<WeakReference<View>> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_pager)
        imageUrls = intent.getStringArrayListExtra("img_urls")
        startPos = intent.getIntExtra("position", 0)
        initView()
    }

    private fun initView() {
        val adapter = ImageAdapter(this)
        adapter.datas = imageUrls
        vp_image.adapter = adapter
        // Setting currentItem below runs before any dots exist, so a callback at that point finds
        // an empty list; the starting dot's selection comes from addGuideView.
        vp_image.addOnPageChangeListener(object : BaseOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                guideViewRefList.forEachIndexed { index, weakReference ->
                    weakReference.get()?.isSelected = index == position
                }
            }
        })
        vp_image.currentItem = startPos
        addGuideView(ll_guide_indicator, startPos, imageUrls)
    }

    private fun addGuideView(guideGroup: LinearLayout, startPos: Int, imgUrls: ArrayList<String>?) {
        imgUrls?.forEachIndexed { index, string ->
            val guideView = View(this)
            guideView.setBackgroundResource(R.drawable.selector_guide_bg)
            // For example, with four urls and startPos 2, only the third dot starts selected.
            guideView.isSelected = index == startPos
            val guideParams = LinearLayout.LayoutParams(SizeUtils.dp2px(6f), SizeUtils.dp2px(6f))
            // The left gap is 10 raw pixels, while the dot size is 6dp.
            guideParams.setMargins(10, 0, 0, 0)
            guideGroup.addView(guideView, guideParams)
            guideViewRefList.add(WeakReference<View>(guideView))
        }

    }

    private class ImageAdapter(private val context: Context) : PagerAdapter() {
        /**
         * A null list yields a count of 0, so the pager shows no pages.
         */
        var datas: List<String>? = ArrayList()
        override fun getCount(): Int {
            return datas?.size ?: 0
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val rootView = View.inflate(context, R.layout.item_pager_image, null) as FrameLayout
            val imageView = rootView.findViewById<ImageView>(R.id.imageView)
            imageView.setOnClickListener {
                (context as ImagePagerActivity).finish()
            }
            // A spinner is centred over each page and hidden once the load succeeds or fails.
            val loading = ProgressBar(context)
            val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            params.gravity = Gravity.CENTER
            loading.layoutParams = params
            loading.indeterminateDrawable = ContextCompat.getDrawable(context, R.drawable.anim_loading)
            rootView.addView(loading)
            Glide.with(context).load(datas?.get(position))
                    .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(object : SimpleTarget<Drawable>(1080, 1080) {
                        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                            loading.visibility = View.GONE
                            imageView.setImageDrawable(resource)
                        }

                        override fun onLoadStarted(placeholder: Drawable?) {
                            super.onLoadStarted(placeholder)
                            loading.visibility = View.VISIBLE
                        }

                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            super.onLoadFailed(errorDrawable)
                            loading.visibility = View.GONE
                            // On failure the page shows a default image instead of staying blank.
                            imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.drawable_default_img))
                        }
                    })
            // The returned root view is the key object that isViewFromObject compares by identity.
            container.addView(rootView, 0)
            return rootView
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            // Removes the same root view that instantiateItem added and returned.
            container.removeView(obj as View)
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view === obj
        }
    }
}
