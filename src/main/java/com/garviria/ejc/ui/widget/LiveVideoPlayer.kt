package com.garviria.ejc.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.blankj.utilcode.util.ToastUtils
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.garviria.ejc.R

/**
 * 描述：实时视频播放器
 */
class LiveVideoPlayer : StandardGSYVideoPlayer {

    constructor(context: Context) : super(context)
    constructor(context: Context, fullFlag: Boolean) : super(context, fullFlag)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun init(context: Context?) {
        super.init(context)
        // After the base init, the thumbnail layout is forced visible only in state -1, the normal
        // state and the error state. Other states keep what the base init set.
        if (mThumbImageViewLayout != null &&
            (mCurrentState == -1 || mCurrentState == CURRENT_STATE_NORMAL || mCurrentState == CURRENT_STATE_ERROR)) {
            mThumbImageViewLayout.visibility = VISIBLE
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_video_live
    }

    override fun clickStartIcon() {
        //根据mOriginUrl是否为null决定是否开始播放
        if (mOriginUrl == null) {
            // The base start handler is never reached without a URL, so no playback attempt is
            // made.
            ToastUtils.showLong("播放失败，服务器未配置相关视频")
            return
        }
        super.clickStartIcon()
    }

    /**
     * This only makes the progress bar and both time labels visible. Nothing here hides them
     * again.
     */
    fun showVideoRecordState() {
        setViewShowState(mProgressBar, View.VISIBLE)
        setViewShowState(mCurrentTimeTextView, View.VISIBLE)
        setViewShowState(mTotalTimeTextView, View.VISIBLE)
    }

}
