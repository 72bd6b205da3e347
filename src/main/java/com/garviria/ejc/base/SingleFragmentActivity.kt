/*
 * Base activity that hosts one fragment supplied by a subclass. onCreate picks a layout from
 * showToolbar, looks up the toolbar views and then adds the fragment into a container. The
 * fragment is created lazily on that first access, so createFragment runs after the toolbar views
 * have been found.
 */
package com.garviria.ejc.base

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.Toolbar
import android.widget.TextView
import com.garviria.ejc.R

abstract class SingleFragmentActivity<T:Fragment> :BaseActivity(){

    /**
     * Read once, in onCreate, so a subclass must decide showToolbar before super.onCreate runs.
     */
    val layoutId: Int
        get() = if (showToolbar) R.layout.activity_single_fragment else R.layout.view_only_frame_layout
    val fragment: T by lazy {
        createFragment()
    }

    open var showToolbar = true
    var toolbar: Toolbar? = null
    /**
     * Nullable and used only through ?. so that subclasses work with either layout.
     */
    var toolbar_title: TextView?=null

    abstract fun createFragment(): T

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutId)

        toolbar = findViewById(com.hexun.stockspread.R.id.toolbar)
        toolbar_title = findViewById(com.hexun.stockspread.R.id.toolbar_title)
        toolbar?.setNavigationOnClickListener {
            onBackPressed()
        }

        // This is the first access to fragment, so createFragment runs here, after the navigation
        // listener above has been set.
        supportFragmentManager.beginTransaction()
            .replace(com.hexun.stockspread.R.id.fl_container, fragment)
            .commit()
    }
}
