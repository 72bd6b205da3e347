package com.garviria.ejc.common.utils

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Keeps the app's live activities (EJCApp registers it for their lifecycle) and tells its
 * listener when the app comes back to the foreground: its first activity started again after
 * all had been stopped (not for a screen that is only being recreated).
 */
object ActivityManager : Application.ActivityLifecycleCallbacks {
    private val activities = ArrayList<Activity>()
    private var started = 0
    private var inBackground = false
    private var back2foregroundListener: (() -> Unit)? = null

    fun hasActivity(activityClass: Class<*>) = activities.any { it.javaClass == activityClass }

    fun setBack2foregroundListener(listener: (() -> Unit)?) {
        back2foregroundListener = listener
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activities.add(activity)
    }

    override fun onActivityStarted(activity: Activity) {
        if (started++ == 0 && inBackground) {
            inBackground = false
            back2foregroundListener?.invoke()
        }
    }

    override fun onActivityStopped(activity: Activity) {
        if (--started == 0 && !activity.isChangingConfigurations) {
            inBackground = true
        }
    }

    override fun onActivityDestroyed(activity: Activity) {
        activities.remove(activity)
    }

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
