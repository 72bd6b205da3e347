/*
 * Hosts a three-tab market screen in which tab title i is paired with fragment i. The tab layout
 * swaps that fragment into fragment_container. Selecting a tab makes its title larger and bold and
 * resets the others. Index 1 is styled and selected at startup, and the search button opens the
 * stock search route through ARouter.
 */
package com.garviria.ejc.ui.fragment

import android.graphics.Typeface
import android.net.Uri
import android.support.v4.app.Fragment
import com.alibaba.android.arouter.launcher.ARouter
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.garviria.ejc.R
import com.garviria.ejc.base.BaseFragment
import com.garviria.ejc.ui.widget.TabEntity
import kotlinx.android.synthetic.main.fragment_market.*

class MarketFragment : BaseFragment() {
    override fun getLayoutId(): Int {
        return R.layout.fragment_market
    }

    private val tabEntities = ArrayList<CustomTabEntity>()
    private val fragments = ArrayList<Fragment>()
    override fun initView() {
        super.initView()
        tabEntities.add(TabEntity("自选"))
        tabEntities.add(TabEntity("沪深"))
        tabEntities.add(TabEntity("板块"))

        // The order must match tabEntities, because the tab layout pairs titles and fragments by
        // index.
        fragments.add(FavorStockFragment())
        fragments.add(HSFragment())
        fragments.add(SectorFragment())

        tab.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // Every title is restyled on each selection, so only the chosen one stays at 18
                // and bold.
                tabEntities.forEachIndexed { indexed, _ ->
                    when {
                        indexed == position -> {
                            tab.getTitleView(indexed).apply {
                                textSize = 18f
                                typeface = Typeface.DEFAULT_BOLD

                            }
                        }
                        else -> {
                            tab.getTitleView(indexed).apply {
                                textSize = 16f
                                typeface = Typeface.DEFAULT

                            }
                        }

                    }
                }
            }

            override fun onTabReselect(position: Int) {
            }
        })
        tab.setTabData(tabEntities, activity, R.id.fragment_container, fragments)
        // Gives index 1 the selected look directly, to match the tab chosen at the end of
        // initView.
        tab.getTitleView(1).apply {
            textSize = 18f
            typeface = Typeface.DEFAULT_BOLD
        }
        search_stock.setOnClickListener {
            ARouter.getInstance()
                    .build(Uri.parse("/app/stock-search"))
                    .navigation()
        }
        // Opens on the second tab, HSFragment.
        tab.currentTab = 1

    }
}
