// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer): GSYVideoManager keeps the one player that plays (with
// its list tag and position) and the full-screen copy, and pauses, resumes or releases them for the screens.
package com.shuyu.gsyvideoplayer;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class GSYVideoManager {
    private static final GSYVideoManager INSTANCE = new GSYVideoManager();
    private StandardGSYVideoPlayer current, fullScreen;
    private String playTag = "";
    private int playPosition = -1;

    public static GSYVideoManager instance() {
        return INSTANCE;
    }

    public String getPlayTag() {
        return playTag;
    }

    public int getPlayPosition() {
        return playPosition;
    }

    /** Makes this player the one that plays; the one before stops. */
    public void setCurrent(StandardGSYVideoPlayer player) {
        if (current != null && current != player) current.release();
        current = player;
        playTag = player.getPlayTag();
        playPosition = player.getPlayPosition();
    }

    public void setFullScreen(StandardGSYVideoPlayer player) {
        fullScreen = player;
    }

    public static void onPause() {
        if (INSTANCE.current != null) INSTANCE.current.onVideoPause();
    }

    public static void onResume() {
        if (INSTANCE.current != null) INSTANCE.current.onVideoResume();
    }

    public static void releaseAllVideos() {
        if (INSTANCE.current != null) INSTANCE.current.release();
        INSTANCE.current = null;
        INSTANCE.playTag = "";
        INSTANCE.playPosition = -1;
    }

    /** Closes the full-screen copy if one is shown (true), handing its state back to the player it came from. */
    public static boolean backFromWindowFull(Context context) {
        StandardGSYVideoPlayer full = INSTANCE.fullScreen;
        if (full == null) return false;
        INSTANCE.fullScreen = null;
        ((ViewGroup) full.getParent()).removeView(full);
        full.handBack();
        return true;
    }

    public static boolean isFullState(Activity activity) {
        return INSTANCE.fullScreen != null;
    }
}
