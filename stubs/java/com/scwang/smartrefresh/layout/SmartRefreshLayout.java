// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh): hosts one content view; pulling it down from
// its top starts a refresh (OnRefreshListener), pulling it up from its bottom starts a load (OnLoadmoreListener),
// each until the finish call, with a plain text header / footer showing the state.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Pulls follow the finger with no animation. The content moves by half the finger's travel, capped
 * at twice the 56 dp trigger, and snaps back at once when released short of the trigger. Plain
 * text lines take the place of the library's drawn header and footer, and any finish call hides
 * them immediately.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private final TextView header, footer;
    private final int touchSlop, trigger;
    private OnRefreshListener refreshListener;
    private OnLoadmoreListener loadmoreListener;
    private boolean enableRefresh = true, enableLoadmore = true, refreshing, loading, noMoreData;
    private float downY;
    private int dragDirection; // 1 pulling down, -1 pulling up, 0 not dragging

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        trigger = (int) (56 * getResources().getDisplayMetrics().density);
        header = stateText(context, Gravity.TOP);
        footer = stateText(context, Gravity.BOTTOM);
    }

    private TextView stateText(Context context, int gravity) {
        TextView text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        text.setVisibility(GONE);
        addView(text, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, trigger, gravity));
        return text;
    }

    /** The hosted view: the last child that is not the header or the footer. */
    private View content() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child != header && child != footer) return child;
        }
        return null;
    }

    private static boolean scrolls(View view) {
        return view instanceof RecyclerView || view instanceof AbsListView || view instanceof ScrollView
                || view instanceof NestedScrollView || view instanceof WebView;
    }

    /** The view that scrolls inside the content (the content itself when none does). */
    private static View scrollTarget(View view) {
        if (scrolls(view) || !(view instanceof ViewGroup)) return view;
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            View target = scrollTarget(group.getChildAt(i));
            if (scrolls(target)) return target;
        }
        return view;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = content();
        if (content == null || refreshing || loading) return false;
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            dragDirection = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - downY;
            View target = scrollTarget(content);
            if (dy > touchSlop && enableRefresh && !target.canScrollVertically(-1)) {
                dragDirection = 1;
            } else if (dy < -touchSlop && enableLoadmore && loadmoreListener != null && !noMoreData
                    && !target.canScrollVertically(1)) {
                dragDirection = -1;
            }
        }
        return dragDirection != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View content = content();
        if (content == null || refreshing || loading) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragDirection != 0) {
                    float offset = (ev.getY() - downY) / 2;
                    offset = dragDirection > 0 ? Math.max(0, Math.min(offset, 2 * trigger)) : Math.min(0, Math.max(offset, -2 * trigger));
                    content.setTranslationY(offset);
                    TextView state = dragDirection > 0 ? header : footer;
                    state.setVisibility(VISIBLE);
                    state.setText(Math.abs(offset) >= trigger ? "释放立即刷新" : dragDirection > 0 ? "下拉可以刷新" : "上拉加载更多");
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean start = Math.abs(content.getTranslationY()) >= trigger && ev.getActionMasked() == MotionEvent.ACTION_UP;
                int direction = dragDirection;
                dragDirection = 0;
                if (start && direction > 0) {
                    startRefresh();
                } else if (start && direction < 0) {
                    startLoadmore();
                } else {
                    settle();
                }
                return true;
        }
        return false;
    }

    private void startRefresh() {
        refreshing = true;
        header.setVisibility(VISIBLE);
        header.setText("正在刷新...");
        content().setTranslationY(trigger);
        if (refreshListener != null) refreshListener.onRefresh(this);
    }

    private void startLoadmore() {
        loading = true;
        footer.setVisibility(VISIBLE);
        footer.setText("正在加载...");
        content().setTranslationY(-trigger);
        loadmoreListener.onLoadmore(this);
    }

    private void settle() {
        View content = content();
        if (content != null) content.setTranslationY(0);
        header.setVisibility(GONE);
        footer.setVisibility(GONE);
    }

    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public RefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener) {
        loadmoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        return finishRefresh(true);
    }

    @Override
    public RefreshLayout finishRefresh(boolean success) {
        // success is ignored, so a failed refresh looks the same as a successful one, while the
        // library's header shows the outcome as it closes.
        refreshing = false;
        settle();
        return this;
    }

    @Override
    public RefreshLayout finishLoadmore() {
        return finishLoadmore(true);
    }

    @Override
    public RefreshLayout finishLoadmore(boolean success) {
        // success is ignored here as well, and the footer hides at once whatever the outcome.
        loading = false;
        settle();
        return this;
    }

    /** Ends the load; pulling up loads nothing more until resetNoMoreData. */
    @Override
    public RefreshLayout finishLoadmoreWithNoMoreData() {
        noMoreData = true;
        return finishLoadmore(true);
    }

    @Override
    public RefreshLayout resetNoMoreData() {
        noMoreData = false;
        return this;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enable) {
        enableRefresh = enable;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
        return this;
    }
}
