package com.garviria.ejc.utils

import android.os.SystemClock
import android.view.View
import java.util.WeakHashMap

object AntiShakeUtils {
    private val lastClicks = WeakHashMap<View, Long>()

    /**
     * True for a click that follows the view's last valid click within the interval (ms): a
     * double tap, to be ignored.
     */
    fun isInvalidClick(view: View, interval: Int): Boolean {
        val now = SystemClock.elapsedRealtime()
        val last = lastClicks[view]
        if (last != null && now - last < interval) {
            return true
        }
        lastClicks[view] = now
        return false
    }
}
