/*
 * Opens the stock diagnosis web page for a single stock. ARouter fills stockID from the route, and
 * createFragment builds a WebFragment whose "url" argument is DIAGNOSIS_URL with the normalised id
 * appended.
 */
package com.garviria.ejc.ui.activity

import android.os.Bundle
import androidx.os.bundleOf
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.AppUtils
import com.garviria.ejc.base.SingleFragmentActivity
import com.garviria.ejc.base.WebFragment

/**
 * @Description:大数据Ai诊股
 */

@Route(path = "/aidiagnosisstock/{stockID}")
class DiagnosisDetailActivity : SingleFragmentActivity<WebFragment>() {

    /**
     * Starts as an empty string, and the null-safe chain below also accepts null.
     */
    @Autowired
    @JvmField
    var stockID : String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate, so stockID already holds the route value when the
        // base class's onCreate runs.
        ARouter.getInstance().inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun createFragment(): WebFragment {
        return WebFragment().apply {
            // Dots are removed, then the id is trimmed and lowercased, so "SH.600000" becomes
            // "sh600000". A null stockID makes the chain null, and the string concatenation then
            // appends "null".
            arguments = bundleOf("url" to DIAGNOSIS_URL+stockID?.replace(".","")?.trim()?.toLowerCase())
        }.also {
            toolbar_title?.text = "大数据AI诊股"
        }
    }
    companion object {        val DIAGNOSIS_URL = "https://static.example/static-page/diagnosis-stock/index.html"+"?p=android&v=${AppUtils.getAppVersionName()}#/diagnosis/"    }
}
