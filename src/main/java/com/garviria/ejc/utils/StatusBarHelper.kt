package com.garviria.ejc.utils

import android.app.Activity
import android.view.WindowManager

object StatusBarHelper {
    /**
     * Covers the status bar with the colour: the window draws the bar's background itself.
     */
    fun showStatusMasking(activity: Activity, color: Int) {
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        activity.window.statusBarColor = color
    }
}
