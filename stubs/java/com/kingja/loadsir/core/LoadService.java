// Stand-in for LoadSir (com.kingja.loadsir): LoadService puts a frame in the target view's place, holding the
// target and, once first shown, each state's view; it shows one of them at a time (on the main thread).
package com.kingja.loadsir.core;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kingja.loadsir.callback.Callback;

import java.util.HashMap;
import java.util.Map;

public class LoadService<T> {
    private final LoadSir loadSir;
    private final View target;
    private final FrameLayout loadLayout;
    private final Callback.OnReloadListener onReloadListener;
    private final Map<Class<? extends Callback>, View> stateViews = new HashMap<>();
    private Class<? extends Callback> current;

    LoadService(LoadSir loadSir, View target, Callback.OnReloadListener onReloadListener) {
        this.loadSir = loadSir;
        this.target = target;
        this.onReloadListener = onReloadListener;
        loadLayout = new FrameLayout(target.getContext());
        ViewGroup parent = (ViewGroup) target.getParent();
        if (parent != null) {
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams params = target.getLayoutParams();
            parent.removeViewAt(index);
            parent.addView(loadLayout, index, params);
        }
        loadLayout.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (loadSir.defaultCallback != null) {
            showCallback(loadSir.defaultCallback);
        }
    }

    public void showSuccess() {
        // Stores null as the current state, where LoadSir stores its SuccessCallback class, so
        // getCurrentCallback gives null after success in this stub.
        show(null);
    }

    public void showCallback(Class<? extends Callback> callback) {
        show(callback);
    }

    public Class<? extends Callback> getCurrentCallback() {
        return current;
    }

    private void show(final Class<? extends Callback> state) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            loadLayout.post(new Runnable() {
                @Override
                public void run() {
                    show(state);
                }
            });
            return;
        }
        current = state;
        View shown = state == null ? target : stateView(state);
        for (int i = 0; i < loadLayout.getChildCount(); i++) {
            View child = loadLayout.getChildAt(i);
            child.setVisibility(child == shown ? View.VISIBLE : View.GONE);
        }
    }

    private View stateView(Class<? extends Callback> state) {
        View view = stateViews.get(state);
        if (view != null) return view;
        for (final Callback callback : loadSir.callbacks) {
            if (callback.getClass() == state) {
                view = View.inflate(target.getContext(), callback.layout(), null);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!callback.handlesReload(v.getContext(), v) && onReloadListener != null) {
                            onReloadListener.onReload(v);
                        }
                    }
                });
                loadLayout.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                stateViews.put(state, view);
                return view;
            }
        }
        // An unregistered state fails here on first show, as LoadSir also rejects a callback class
        // it does not know.
        throw new IllegalArgumentException(state.getName() + " is not registered with LoadSir");
    }
}
