// Stand-in for the maker's progress HUD (com.garviria.gbprogresshud): SVProgressHUD shows a spinner in a dark
// rounded box over the whole activity; mask type Clear keeps the screen visible and takes its touches.
package com.garviria.gbprogresshud;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class SVProgressHUD {
    private final Context context;
    private FrameLayout overlay;

    public SVProgressHUD(Context context) {
        this.context = context;
    }

    public void showWithMaskType(SVProgressHUDMaskType maskType) {
        if (overlay != null) return;
        overlay = new FrameLayout(context);
        overlay.setClickable(true);
        ProgressBar spinner = new ProgressBar(context);
        int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
        spinner.setPadding(padding, padding, padding, padding);
        GradientDrawable box = new GradientDrawable();
        box.setColor(Color.parseColor("#CC000000"));
        box.setCornerRadius(padding / 2f);
        spinner.setBackground(box);
        overlay.addView(spinner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        ViewGroup decor = (ViewGroup) ((Activity) context).getWindow().getDecorView();
        decor.addView(overlay, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Fades out, then goes. */
    public void dismiss() {
        final FrameLayout shown = overlay;
        overlay = null;
        if (shown == null) return;
        shown.animate().alpha(0f).setDuration(200).withEndAction(new Runnable() {
            @Override
            public void run() {
                if (shown.getParent() != null) ((ViewGroup) shown.getParent()).removeView(shown);
            }
        });
    }

    public void dismissImmediately() {
        if (overlay != null && overlay.getParent() != null) ((ViewGroup) overlay.getParent()).removeView(overlay);
        overlay = null;
    }

    public enum SVProgressHUDMaskType {
        Clear
    }
}
