package com.garviria.ejc.utils

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager

/**
 * Shows one fragment at a time in a container: the one shown before is hidden (kept, with its
 * state), a fragment not yet added is added, one added before is shown again.
 */
class FragmentShowHelper(private val containerId: Int, private val fragmentManager: FragmentManager) {
    private var current: Fragment? = null

    fun showFragment(fragment: Fragment) {
        if (fragment === current) {
            return
        }
        val transaction = fragmentManager.beginTransaction()
        current?.let { transaction.hide(it) }
        if (fragment.isAdded) {
            transaction.show(fragment)
        } else {
            transaction.add(containerId, fragment, fragment.javaClass.name)
        }
        transaction.commitAllowingStateLoss()
        current = fragment
    }
}
