/*
 * Shows a stock-diagnosis web page under a tab strip that has a single tab. changePosition creates
 * or reuses a WebFragment for tab 0, gives it the diagnosis URL, logs an analytics event and shows
 * the fragment in fl_web through FragmentShowHelper. position records the selected tab.
 * onBackPressed reads it to step back through the matching page's WebView history before it closes
 * the activity.
 */
package com.garviria.ejc.ui.activity

import android.os.Bundle
import androidx.os.bundleOf
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.AppUtils
import com.flyco.tablayout.listener.OnTabSelectListener
import com.garviria.ejc.R
import com.garviria.ejc.base.BaseActivity
import com.garviria.ejc.base.WebFragment
import com.garviria.ejc.utils.FragmentShowHelper
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.activity_look_stock.*

@Route(path = "/lookstock/")
class LookStockActivity : BaseActivity() {

    companion object {
        /**
         * The app version name is read once, when the companion object is initialized, and is
         * embedded in the query string.
         */
        val DIAGNOSIS_URL = "https://stock.example/app/static-page/diagnosis-stock/index.html?p=android&v=${AppUtils.getAppVersionName()}#/diagnosis/"
    }
    private var bigDataFragment: WebFragment? = null
    private var goldFragment: WebFragment? = null
    // Set by changePosition and read by onBackPressed to pick which fragment's WebView handles
    // back.
    private var position = 0
    private var showHelper: FragmentShowHelper? = null //管理展示fragment
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_look_stock)
        // Must be created before initTab, because initTab calls changePosition(0), which shows the
        // fragment through showHelper.
        showHelper = FragmentShowHelper(R.id.fl_web, supportFragmentManager)
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
        initTab()
    }

    override fun onBackPressed() {

        val x5WebViewBigData = bigDataFragment?.getX5WebView()
        val x5WebViewGold = goldFragment?.getX5WebView()
        // Back first goes back in the current tab's page history. Only when there is no fragment,
        // no WebView or no history left does it fall through to the default behavior.
        if (position == 0 && x5WebViewBigData != null && x5WebViewBigData.canGoBack()) {
            //大数据跳转
            x5WebViewBigData.goBack()
        } else if (position == 1 && x5WebViewGold != null && x5WebViewGold.canGoBack()) {
            //金股跳转
            x5WebViewGold.goBack()
        } else {
            super.onBackPressed()
        }
    }

    private fun initTab() {
        // Only one title is given, so only position 0 can be selected from the strip.
        stl_subject.setTabData(arrayOf("大数据AI诊股"))
        stl_subject.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                changePosition(position)
            }

            override fun onTabReselect(position: Int) {

            }

        })
        // Shows the first tab's page as soon as the screen opens.
        changePosition(0)
    }

    fun changePosition(pos: Int) {
        position = pos
        // Any other position only updates position and shows nothing new.
        if (pos == 0) {
            if (bigDataFragment == null) {
                bigDataFragment = WebFragment()

            }
            // The arguments are set again on every selection, including when the fragment already
            // exists and is reused.
            bigDataFragment?.arguments = bundleOf("url" to DIAGNOSIS_URL)
            // Logged on every selection of tab 0, including the initial call from initTab.
            MobclickAgent.onEvent(this@LookStockActivity, "ClickMainBigDataZG", "大数据诊股")
            showHelper?.showFragment(bigDataFragment!!)
        }
    }

}
