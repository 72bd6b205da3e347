package com.garviria.ejc.ui.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.widget.LinearLayout
import com.garviria.ejc.R

/**
 * A LinearLayout that flashes a rectangle of the up or down colour behind its children, fading
 * out, when the price it shows moves.
 */
class RectAnimationViewGroup @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private val paint = Paint()
    private var fraction = 0f
    private val animator = ValueAnimator.ofFloat(1f, 0f).apply {
        duration = 800
        addUpdateListener {
            fraction = it.animatedValue as Float
            invalidate()
        }
    }

    init {
        setWillNotDraw(false)
    }

    /** isDown: the price fell (the negative colour), else it rose (the positive colour). */
    fun setRectColor(isDown: Boolean) {
        paint.color = ContextCompat.getColor(context, if (isDown) R.color.negative else R.color.positive)
    }

    /** Starts the flash again from full strength. */
    fun startAnimation() {
        animator.start()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (fraction > 0f) {
            paint.alpha = (fraction * 0x40).toInt()
            canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)
        }
    }
}
