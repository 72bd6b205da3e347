/*
 * A three-tab selector from view_home_tab. A tap runs the caller's listener and then restyles the
 * tabs, so the tapped one turns red on a light background and the other two turn black on gray.
 * Init highlights tv_theme_chance before any listener is attached. All styling lives in
 * viewStatus, and the order of its arguments decides which background each tab gets.
 */
package com.garviria.ejc.ui.widget

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.garviria.ejc.R
import kotlinx.android.synthetic.main.view_home_tab.view.*

class HomeTabView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        View.inflate(context, R.layout.view_home_tab, this)

        val themeChance = tv_theme_chance
        val hotInfo = tv_hot_info
        val masterHighlights = tv_master_highlights

        viewStatus(themeChance, hotInfo, masterHighlights)
    }

    // The caller's listener runs first, then the highlight moves. Each call replaces the previous
    // listener.
    fun setThemeChanceOnclickListener(listener: () -> (Unit)) {
        tv_theme_chance.setOnClickListener {
            listener()
            viewStatus(tv_theme_chance, tv_hot_info, tv_master_highlights)
        }
    }

    fun setSectorOnclickListener(listener: () -> Unit) {
        tv_hot_info.setOnClickListener {
            listener()
            viewStatus(tv_hot_info, tv_theme_chance, tv_master_highlights)
        }
    }

    fun setMasterHighlights(listener: () -> Unit) {
        tv_master_highlights.setOnClickListener {
            listener()
            viewStatus(tv_master_highlights, tv_hot_info, tv_theme_chance)
        }
    }

    // The select tab gets red text and the others black. Backgrounds depend on which tab is
    // selected and on the order of the arguments, since other and other2 get different shapes. For
    // example, tapping tv_hot_info passes (hot, theme, master), so theme gets bg_rectangle_gray4
    // and master gets bg_rectangle_gray5. A select that matches none of the three keeps its old
    // backgrounds.
    private fun viewStatus(select: TextView, other: TextView, other2: TextView) {
        select.setTextColor(ContextCompat.getColor(context, R.color.color_red4))
        other.setTextColor(ContextCompat.getColor(context, R.color.color_black3))
        other2.setTextColor(ContextCompat.getColor(context, R.color.color_black3))

        if (select == tv_theme_chance) {
            select.setBackgroundResource(R.drawable.bg_rectangle_white5)
            other.setBackgroundResource(R.color.color_gray4)
            other2.setBackgroundResource(R.drawable.bg_rectangle_gray5)
        } else if (select == tv_hot_info) {
            select.setBackgroundResource(R.color.white)
            other.setBackgroundResource(R.drawable.bg_rectangle_gray4)
            other2.setBackgroundResource(R.drawable.bg_rectangle_gray5)
        } else if (select == tv_master_highlights) {
            select.setBackgroundResource(R.drawable.bg_rectangle_white6)
            other.setBackgroundResource(R.color.color_gray4)
            other2.setBackgroundResource(R.drawable.bg_rectangle_gray4)
        }
    }
}
