package com.garviria.ejc.common.checker

import android.app.Activity
import android.content.Intent
import android.os.SystemClock

/**
 * Checks each launch that a BaseActivity makes before it goes out: a second launch of the same
 * screen from the same activity within 500 ms of the first (a double tap) is taken over here and
 * dropped. Returns true for a launch it took over.
 */
class ActivityCheckerManager private constructor() {
    private var lastIntent: Intent? = null
    private var lastActivity = 0
    private var lastTime = 0L

    fun startActivityForResult(activity: Activity, intent: Intent, requestCode: Int): Boolean {
        // startActivityForResult(intent, code) passes the same Intent on to the 3-argument form
        if (intent === lastIntent) {
            return false
        }
        val now = SystemClock.uptimeMillis()
        if (System.identityHashCode(activity) == lastActivity && now - lastTime < 500 && intent.filterEquals(lastIntent)) {
            return true
        }
        lastIntent = intent
        lastActivity = System.identityHashCode(activity)
        lastTime = now
        return false
    }

    companion object {
        private val instance = ActivityCheckerManager()

        fun getInstance() = instance
    }
}
