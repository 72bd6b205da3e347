/*
 * Rebuilds the row, horizontal by default, with one inflated textview_number_roll item per
 * character of the given string.
 */
package com.garviria.ejc.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.garviria.ejc.R

class NumberRollView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        val mLayout =  RelativeLayout.inflate(context, R.layout.view_number_roll, null) as ViewGroup
    }

    fun initLayout(numStr: String) {
        removeAllViews()
        // Splitting on "" puts an empty string at each end. For example, "42" gives ["", "4", "2",
        // ""], and the loop bounds skip those two ends.
        val list:List<String> = numStr.split("")
        for (i in 1 until list.size - 1) {
            val view = LayoutInflater.from(context).inflate(R.layout.textview_number_roll, null)

            val tvNumberRoll = view.findViewById<TextView>(R.id.tv_number_roll)
            tvNumberRoll.text = list[i]
            addView(view)
        }
    }



}
