package com.garviria.ejc.ui.widget

import android.content.Context
import android.view.View
import com.garviria.ejc.R
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.core.LoadService

/** The load states that EJCApp registers with LoadSir; each shows in place of the registered view. */
class LoadingCallback : Callback() {
    override fun onCreateView(): Int = R.layout.layout_loading

    // A tap while loading asks for no reload.
    override fun onReloadEvent(context: Context?, view: View?): Boolean = true
}

/** Tapping the error state asks the registered view's OnReloadListener to load again. */
class ErrorCallback : Callback() {
    override fun onCreateView(): Int = R.layout.layout_error
}

class EmptyCallback : Callback() {
    override fun onCreateView(): Int = R.layout.layout_empty
}

fun LoadService<*>.showLoading() = showCallback(LoadingCallback::class.java)

fun LoadService<*>.showError() = showCallback(ErrorCallback::class.java)

fun LoadService<*>.showEmpty() = showCallback(EmptyCallback::class.java)
