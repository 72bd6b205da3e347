/*
 * Shows the about screen: it loads its layout, writes the app's version name into the version
 * label and closes when the toolbar's navigation icon is tapped.
 */
package com.garviria.ejc.ui.activity

import android.annotation.SuppressLint
import android.os.Bundle

import com.alibaba.android.arouter.facade.annotation.Route
import com.dx168.ktx.content.appVersionName
import com.garviria.ejc.R
import com.garviria.ejc.base.BaseActivity
import kotlinx.android.synthetic.main.activity_about_us.*

@Route(path = "/mine/about")
class AboutUsActivity : BaseActivity() {
    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about_us)
        // The label is "当前版本V" followed by the version name, so 1.2.0 gives "当前版本V1.2.0"; the
        // concatenation is why the text lint warning is suppressed.
        tv_version?.setText("当前版本V"+appVersionName)
        toolbar?.setNavigationOnClickListener { onBackPressed() }
    }
}
