// Stand-in for TextBannerView (com.superluo.textbannerlibrary): shows its texts one line at a time, sliding to
// the next every few seconds while the animator runs.
package com.superluo.textbannerlibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.ViewAnimator;

import java.util.List;

public class TextBannerView extends ViewAnimator {
    private static final long INTERVAL = 3000;
    private boolean started;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            showNext();
            postDelayed(this, INTERVAL);
        }
    };

    public TextBannerView(Context context) {
        this(context, null);
    }

    public TextBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
    }

    private static Animation slide(float fromY, float toY) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(300);
        return animation;
    }

    public void setDatas(List<String> datas) {
        removeAllViews();
        for (String data : datas) {
            TextView text = new TextView(getContext());
            text.setText(data);
            text.setSingleLine();
            text.setGravity(Gravity.CENTER_VERTICAL);
            addView(text);
        }
    }

    public void startViewAnimator() {
        started = true;
        removeCallbacks(next);
        postDelayed(next, INTERVAL);
    }

    public void stopViewAnimator() {
        started = false;
        removeCallbacks(next);
    }

    /** A started banner goes on sliding when it is attached again (as a list's row is, after a change of its data). */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (started) {
            removeCallbacks(next);
            postDelayed(next, INTERVAL);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
