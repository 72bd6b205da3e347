package com.garviria.ejc.ui.widget

import android.support.v4.view.ViewPager

/** A ViewPager listener that does nothing; subclasses override the callbacks they need. */
open class BaseOnPageChangeListener : ViewPager.OnPageChangeListener {
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageSelected(position: Int) {}

    override fun onPageScrollStateChanged(state: Int) {}
}
