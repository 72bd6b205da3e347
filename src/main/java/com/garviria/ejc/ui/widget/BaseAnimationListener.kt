package com.garviria.ejc.ui.widget

import android.view.animation.Animation

/** An AnimationListener that does nothing; subclasses override the callbacks they need. */
open class BaseAnimationListener : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation?) {}

    override fun onAnimationEnd(animation: Animation?) {}

    override fun onAnimationRepeat(animation: Animation?) {}
}
