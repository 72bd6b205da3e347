/*
 * Shows one lesson's video page: it reads the course and lesson ids from the launching intent,
 * asks the network layer for that lesson's detail, then fills in the title, the description and a
 * video player. The thumbnail is loaded by Glide in the background and handed to the player later.
 * onCreate runs its steps in a fixed order, and the ids must be read before the request because
 * the request uses them. The shared GSYVideoManager follows the activity's resume, pause and
 * destroy, and a back press first tries to leave fullscreen.
 */
package com.garviria.ejc.ui.activity

import android.arch.lifecycle.Lifecycle
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.widget.ImageView
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.garviria.ejc.R
import com.garviria.ejc.base.BaseActivity
import com.garviria.ejc.model.filterApiError
import com.garviria.ejc.model.subscribeResp
import com.garviria.ejc.network.RetrofitManager
import com.garviria.ejc.utils.StatusBarHelper
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent
import kotlinx.android.synthetic.main.activity_video_program.*

@Route(path = "/video/program")
class VideoProgramActivity : BaseActivity() {

    // Filled by getParentData from the intent extras, and left at -1 when an extra is absent.
    var courseId: Long = -1
    var lessonId: Long = -1
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_program)
        setStatusColor()
        // This must come before getRemoteData, which passes courseId and lessonId to the request.
        getParentData()
        getRemoteData()
    }

    private fun setStatusColor() {
        StatusBarHelper.showStatusMasking(this, Color.parseColor("#000000"))
    }

    private fun getParentData() {
        courseId = intent.getLongExtra("extra_course_id",-1)
        lessonId = intent.getLongExtra("extra_lesson_id",-1)
    }

    // bindUntilEvent ties the stream to ON_DESTROY, so the success block is not run after the
    // activity is destroyed.
    private fun getRemoteData() {
        RetrofitManager
                .model
                .getLessonsDetail(courseId,lessonId)
                .filterApiError()
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .subscribeResp({
                    tv_title.text = it.name
                    tv_content.text = it.attributes.desc

                    // The safe call skips all player setup when the view is null.
                    gsy_video?.apply {

                        // Inside apply, this is the player, so it still refers to the lesson
                        // detail from the response.
                        val url = it.videoUrl

                        // Only the URL and the true flag carry values here; the remaining
                        // arguments are null or an empty string.
                        setUpLazy(url, true, null, null, "")

                        // Fullscreen opened here is closed again through onBackPressed, which
                        // calls backFromWindowFull.
                        fullscreenButton.setOnClickListener {
                            //开启横屏
                            startWindowFullscreen(context, false, true)
                        }

                        // The qualified this is needed because a plain this inside apply would be
                        // the player.
                        backButton.setOnClickListener {
                            this@VideoProgramActivity.onBackPressed()
                        }
                        //一定要先设置uri再设置固定图片
                        val simpleTarget = object : SimpleTarget<Drawable>() {
                            // This runs only when the poster finishes loading, after setUpLazy has
                            // already run. A new ImageView with the drawable as its background
                            // becomes the thumbnail.
                            override fun onResourceReady(resource: Drawable?, transition: Transition<in Drawable>?) {
                                val imageView = ImageView(context)
                                imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                                imageView.background = resource
                                setThumbImageView(imageView)
                            }
                        }
                        Glide.with(context).load(it.attributes.poster)
                                .apply(RequestOptions().placeholder(R.drawable.drawable_default_img).error(R.drawable.drawable_default_img))
                                .into(simpleTarget)


                        // These flags are set again on every successful response.
                        setAutoFullWithSize(true)

                        //音频焦点冲突时是否释放
                        setReleaseWhenLossAudio(true)

                        //全屏动画
                        setShowFullAnimation(false)

                        //小屏时不触摸滑动
                        setIsTouchWiget(false)
                    }

                })
    }

    override fun onResume() {
        super.onResume()
        GSYVideoManager.onResume()
    }

    override fun onPause() {
        super.onPause()
        GSYVideoManager.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        GSYVideoManager.releaseAllVideos()
    }

    // When backFromWindowFull returns true, it has used the press to leave fullscreen. Only
    // otherwise does the normal back handling run.
    override fun onBackPressed() {
        if (GSYVideoManager.backFromWindowFull(this)) {
            return
        }
        super.onBackPressed()
    }
}
