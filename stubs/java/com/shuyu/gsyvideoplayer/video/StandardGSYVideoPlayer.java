// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer): StandardGSYVideoPlayer, the player view with its
// thumbnail, start button, title and back button, and a bottom bar (time, progress, total time, full screen).
// The start button switches it between playing and paused and makes it the manager's current player; no video is
// decoded (the stand-in has no media engine). Full screen opens a copy over the activity's content.
package com.shuyu.gsyvideoplayer.video;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;

import java.io.File;
import java.util.Map;

/**
 * Nothing plays: the state only flips among the four declared states, and the library has more,
 * such as preparing, buffering and completed. The progress bar and both times never move from
 * 00:00, and the controls are built in code rather than inflated from the library's layout.
 */
public class StandardGSYVideoPlayer extends FrameLayout {
    public static final int CURRENT_STATE_NORMAL = 0, CURRENT_STATE_PLAYING = 2, CURRENT_STATE_PAUSE = 5, CURRENT_STATE_ERROR = 7;
    protected int mCurrentState = -1;
    protected String mOriginUrl, mTitle;
    protected ViewGroup mThumbImageViewLayout;
    protected SeekBar mProgressBar;
    protected TextView mCurrentTimeTextView, mTotalTimeTextView, mTitleTextView;
    protected ImageView mStartButton, mFullscreenButton, mBackButton;
    protected boolean mIfCurrentIsFullscreen;
    private StandardGSYVideoPlayer origin;
    private String playTag = "";
    private int playPosition = -1;

    public StandardGSYVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public StandardGSYVideoPlayer(Context context, boolean fullFlag) {
        super(context);
        mIfCurrentIsFullscreen = fullFlag;
        init(context);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /** 0: controls only; else a layout inflated beneath the controls. */
    public int getLayoutId() {
        // Returns 0 here, so nothing is inflated, while the library's player returns its own
        // control layout.
        return 0;
    }

    protected void init(Context context) {
        if (getLayoutId() != 0) View.inflate(context, getLayoutId(), this);
        setBackgroundColor(Color.BLACK);
        mThumbImageViewLayout = new FrameLayout(context);
        addView(mThumbImageViewLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mStartButton = new ImageView(context);
        mStartButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickStartIcon();
            }
        });
        addView(mStartButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        LinearLayout top = bar(context, Gravity.TOP);
        mBackButton = new ImageView(context);
        mBackButton.setImageResource(android.R.drawable.ic_media_previous);
        top.addView(mBackButton);
        mTitleTextView = new TextView(context);
        mTitleTextView.setTextColor(Color.WHITE);
        top.addView(mTitleTextView);
        LinearLayout bottom = bar(context, Gravity.BOTTOM);
        mCurrentTimeTextView = time(context, bottom);
        mProgressBar = new SeekBar(context);
        bottom.addView(mProgressBar, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        mTotalTimeTextView = time(context, bottom);
        mFullscreenButton = new ImageView(context);
        mFullscreenButton.setImageResource(android.R.drawable.ic_menu_zoom);
        bottom.addView(mFullscreenButton);
        updateState(mCurrentState);
    }

    private LinearLayout bar(Context context, int gravity) {
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        addView(bar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
        return bar;
    }

    private static TextView time(Context context, LinearLayout bar) {
        TextView time = new TextView(context);
        time.setTextColor(Color.WHITE);
        time.setText("00:00");
        bar.addView(time);
        return time;
    }

    protected void updateState(int state) {
        mCurrentState = state;
        boolean started = state == CURRENT_STATE_PLAYING || state == CURRENT_STATE_PAUSE;
        setViewShowState(mThumbImageViewLayout, started ? GONE : VISIBLE);
        mStartButton.setImageResource(state == CURRENT_STATE_PLAYING ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    protected void setViewShowState(View view, int visibility) {
        if (view != null) view.setVisibility(visibility);
    }

    /** Playing ⇄ paused; with no url the player shows the error state. */
    protected void clickStartIcon() {
        if (mOriginUrl == null) {
            updateState(CURRENT_STATE_ERROR);
        } else if (mCurrentState == CURRENT_STATE_PLAYING) {
            updateState(CURRENT_STATE_PAUSE);
        } else {
            GSYVideoManager.instance().setCurrent(this);
            updateState(CURRENT_STATE_PLAYING);
        }
    }

    public boolean setUpLazy(String url, boolean cacheWithPlay, File cachePath, Map<String, String> mapHeadData, String title) {
        // Only the url and title are kept; cacheWithPlay, cachePath and mapHeadData are ignored,
        // though the library uses them for caching and request headers when it plays.
        mOriginUrl = url;
        mTitle = title;
        mTitleTextView.setText(title);
        updateState(CURRENT_STATE_NORMAL);
        return true;
    }

    public void setThumbImageView(View view) {
        mThumbImageViewLayout.removeAllViews();
        mThumbImageViewLayout.addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public ImageView getFullscreenButton() {
        return mFullscreenButton;
    }

    public ImageView getBackButton() {
        return mBackButton;
    }

    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    public String getPlayTag() {
        return playTag;
    }

    public void setPlayTag(String playTag) {
        this.playTag = playTag;
    }

    public int getPlayPosition() {
        return playPosition;
    }

    public void setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
    }

    // Sizing of the full screen, audio focus, the full-screen animation and touch gestures are not part of this
    // stand-in: these settings change nothing.
    public void setAutoFullWithSize(boolean autoFullWithSize) {
    }

    public void setReleaseWhenLossAudio(boolean releaseWhenLossAudio) {
    }

    public void setShowFullAnimation(boolean showFullAnimation) {
    }

    public void setIsTouchWiget(boolean isTouchWiget) {
    }

    public void onVideoPause() {
        if (mCurrentState == CURRENT_STATE_PLAYING) updateState(CURRENT_STATE_PAUSE);
    }

    public void onVideoResume() {
        if (mCurrentState == CURRENT_STATE_PAUSE) updateState(CURRENT_STATE_PLAYING);
    }

    /**
     * Only resets the look to the normal state; there is no media to free.
     */
    public void release() {
        updateState(CURRENT_STATE_NORMAL);
    }

    /** Opens a copy of this player (same class, full-screen flag) over the activity's content. */
    public StandardGSYVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        // actionBar and statusBar are ignored: the copy is laid over the content without hiding
        // either bar, unlike the library, which hides them as asked.
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        StandardGSYVideoPlayer full;
        try {
            full = getClass().getConstructor(Context.class, boolean.class).newInstance(context, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        full.origin = this;
        full.setUpLazy(mOriginUrl, true, null, null, mTitle);
        full.setPlayTag(playTag);
        full.setPlayPosition(playPosition);
        full.updateState(mCurrentState);
        if (mCurrentState == CURRENT_STATE_PLAYING) GSYVideoManager.instance().setCurrent(full);
        OnClickListener back = new OnClickListener() {
            @Override
            public void onClick(View v) {
                GSYVideoManager.backFromWindowFull(v.getContext());
            }
        };
        full.mFullscreenButton.setOnClickListener(back);
        full.mBackButton.setOnClickListener(back);
        ViewGroup content = ((Activity) context).findViewById(android.R.id.content);
        content.addView(full, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        GSYVideoManager.instance().setFullScreen(full);
        return full;
    }

    /** Called when the full-screen copy closes: the player it came from takes over its state. */
    public void handBack() {
        if (origin == null) return;
        origin.updateState(mCurrentState);
        if (mCurrentState == CURRENT_STATE_PLAYING) GSYVideoManager.instance().setCurrent(origin);
    }
}
