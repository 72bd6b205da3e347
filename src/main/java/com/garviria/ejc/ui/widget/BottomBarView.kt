/*
 * Hosts an inflated bottom navigation layout whose radio group rg_bottom drives tab switching.
 * Callers forward a listener to the group, select tabs by resource id, and toggle the group's
 * third child. A badge bound to the whole group is created at construction and shown or hidden on
 * demand.
 */
package com.garviria.ejc.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioGroup
import androidx.view.get
import com.garviria.ejc.R
import kotlinx.android.synthetic.main.view_bottom_bar.view.*
import q.rorbin.badgeview.Badge
import q.rorbin.badgeview.QBadgeView

class BottomBarView : LinearLayout {


    /**
     * Assigned once in the constructor and bound to the radio group as a whole rather than to one
     * button.
     */
    private var redPoint: Badge? = null

    @JvmOverloads
    constructor(context: Context, attribute: AttributeSet? = null, defaultStyle: Int = 0) : super(context, attribute, defaultStyle) {
        View.inflate(context, R.layout.view_bottom_bar, this)
        // Must follow inflate, because rg_bottom only resolves once the layout has been added to
        // this view.
        redPoint = QBadgeView(context).bindTarget(rg_bottom)
    }

    fun setOnCheckedChangeListener(listener: (RadioGroup, Int) -> Unit) {
        rg_bottom.setOnCheckedChangeListener { group, checkedId -> listener(group, checkedId) }
    }


    fun showRedPoint() {
        // The badge is configured on every call and anchored to the group's top-end corner.
        redPoint?.badgeGravity = Gravity.TOP or Gravity.END
        redPoint?.setGravityOffset(10f, 5f, true)
        redPoint?.badgeNumber = -1
        redPoint?.setShowShadow(false)
        redPoint?.setBadgePadding(3f, true)
    }


    fun hideRedPoint() {
        redPoint?.hide(false)

    }


    fun hideMidRadio() {
        // Index 2 is the group's third child; the get operator fails if the group holds fewer than
        // three children.
        rg_bottom[2].visibility = View.GONE
    }

    fun showMidRadio() {
        rg_bottom[2].visibility = View.VISIBLE
    }

    /**
     * 选中股票池
     */
    fun checkStockPool() {
        // RadioGroup.check fires the listener passed to setOnCheckedChangeListener, so selecting a
        // tab from code follows the same path as a tap.
        rg_bottom.check(R.id.footer_communities)
    }

    /**
     * 选中自选股页面
     */
    fun checkSelectStock() {
        rg_bottom.check(R.id.footer_stocks)
    }

    /**
     * 选中今日
     */
    fun checkSelectHome() {
        rg_bottom.check(R.id.footer_home)
    }

}
