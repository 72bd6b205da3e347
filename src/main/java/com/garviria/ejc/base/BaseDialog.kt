package com.garviria.ejc.base

import android.app.Dialog
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.LifecycleRegistry
import android.arch.lifecycle.OnLifecycleEvent
import android.content.Context
import android.os.Bundle

/**
 * A dialog showing the layout of getLayoutId(). It is a LifecycleOwner: created in onCreate, resumed
 * while shown, stopped when dismissed, and destroyed with the screen that shows it, so work bound
 * until ON_DESTROY survives a dismiss and show again.
 */
abstract class BaseDialog(context: Context) : Dialog(context), LifecycleOwner {
    private val lifecycleRegistry = LifecycleRegistry(this)

    init {
        (context as? LifecycleOwner)?.lifecycle?.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onHostDestroy() {
                lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            }
        })
    }

    abstract fun getLayoutId(): Int

    override fun getLifecycle(): Lifecycle = lifecycleRegistry

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        // The layouts draw their own card.
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
    }

    override fun onStart() {
        super.onStart()
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
    }

    override fun onStop() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        super.onStop()
    }
}
