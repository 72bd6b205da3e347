/*
 * Opens the stock diagnosis web page at its base route, with no stock id, in a WebFragment hosted
 * by the single-fragment base activity. It uses the same toolbar title as the detail screen.
 */
package com.garviria.ejc.ui.activity

import android.os.Bundle
import androidx.os.bundleOf
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.AppUtils
import com.garviria.ejc.base.SingleFragmentActivity
import com.garviria.ejc.base.WebFragment

/**
 * @Description:大数据Ai诊股搜索
 */

@Route(path = "/aidiagnosisstock/")
class DiagnosisSearchActivity : SingleFragmentActivity<WebFragment>(){
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }


    override fun createFragment(): WebFragment {
        return WebFragment().apply {
            // This is the same address the detail screen builds, but nothing follows the
            // "#/diagnosis/" route.
            arguments = bundleOf("url" to DIAGNOSIS_URL)
        }.also {
            toolbar_title?.text = "大数据AI诊股"
        }
    }
    companion object {
        val DIAGNOSIS_URL = "https://static.example/static-page/diagnosis-stock/index.html"+"?p=android&v=${AppUtils.getAppVersionName()}#/diagnosis/"
    }
}
