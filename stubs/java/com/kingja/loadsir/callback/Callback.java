// Stand-in for LoadSir (com.kingja.loadsir): Callback, one state view (loading, error, empty ...) given by the
// layout that onCreateView returns. Tapping a shown state view asks for a reload unless onReloadEvent takes it.
package com.kingja.loadsir.callback;

import android.content.Context;
import android.view.View;

public abstract class Callback {
    protected abstract int onCreateView();

    /** True when this state handles the tap itself (no reload). */
    protected boolean onReloadEvent(Context context, View view) {
        return false;
    }

    public final boolean handlesReload(Context context, View view) {
        return onReloadEvent(context, view);
    }

    public final int layout() {
        return onCreateView();
    }

    public interface OnReloadListener {
        void onReload(View v);
    }
}
