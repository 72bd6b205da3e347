/*
 * Shows a numeric string as a row of boxed one-character TextViews and can count them up from
 * zero. setNumber stores the string, sets num to its length and rebuilds the children.
 * startAnimation then runs a ValueAnimator from 0 to the string's Int value over 500 ms. It
 * left-pads each step with zeros to num digits and writes one character per child. Until setNumber
 * has built the children, startAnimation returns at once.
 */
package com.garviria.ejc.ui.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.SizeUtils
import com.garviria.ejc.R
import java.text.DecimalFormat

class NumberDisplayView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): LinearLayout(context, attrs, defStyleAttr) {

    private var number = "105104"
    private var num = 6
    private var tvBgColor = Color.WHITE
    private var viewBgColor = Color.GRAY
    private var tvColor = Color.BLACK
    private var tvSize = 33f
    private var tvLRMargin = SizeUtils.dp2px(4f)
    private var tvLRPadding = SizeUtils.dp2px(6f)
    private var tvTBMargin = SizeUtils.dp2px(6f)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        setBackgroundDrawable(resources.getDrawable(R.drawable.bg_number_display))
    }

    private fun initTextView() {
        // Clearing first stops repeated setNumber calls from stacking up extra boxes.
        if (childCount > 0) removeAllViews()
        for (index in 0 until num) {
            val textView = TextView(context)
            // Each box holds one character. For example, "0420" gives the boxes 0, 4, 2 and 0.
            textView.text = number[index].toString()
            textView.textSize = tvSize
            textView.setTextColor(tvColor)
            textView.background = resources.getDrawable(R.drawable.shape_white_round_gray_stroke)
            val params = LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            // The values are pixels converted from dp: 4 dp left and right and 6 dp top and
            // bottom.
            params.setMargins(tvLRMargin, tvTBMargin, tvLRMargin, tvTBMargin)
            textView.gravity = Gravity.CENTER
            textView.layoutParams = params
            textView.setPadding(tvLRPadding,0,tvLRPadding,0)
            addView(textView,params)
        }
    }

    fun setNumber(number: String) {
        this.number = number
        num = number.length
        initTextView()
    }

    /**
     * Builds a DecimalFormat pattern of num zeros. For example, num 4 gives "0000", which forces
     * at least four integer digits.
     */
    private fun zeroPattern(): String {
        var s = ""
        for (index in 0 until num) {
            s += "0"
        }
        return s
    }

    /**
     * Expects child i to be a TextView and the string to have at least num characters.
     */
    private fun invalidateView(number: String) {
        for (index in 0 until num) {
            val textView = getChildAt(index) as TextView
            textView.text = number[index].toString()
        }
    }

    fun startAnimation() {
        if (childCount <= 0) return
        // The string must parse as an Int. Leading zeros drop out, so "0420" counts from 0 to 420.
        val valueAnimator = ValueAnimator.ofInt(0, number.toInt())
        valueAnimator.duration = 500
        valueAnimator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator) {
                var s = animation.animatedValue.toString()
                if (s.length < num) {
                    // Short values are padded to the box count. For example, with num 6 the value
                    // 4213 becomes "004213".
                    s = DecimalFormat(zeroPattern()).format(s.toInt())
                }
                invalidateView(s)
                // The last frame writes the stored string itself, so the final boxes match it
                // exactly.
                if (animation.animatedFraction >=1) invalidateView(number)
            }
        })
        valueAnimator.start()
    }
}
