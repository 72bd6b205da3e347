/*
 * A BaseDialog shown over DiagnosticStockActivity. On create it requests a total from
 * RetrofitManager and shows an opening count derived from it, or a dash placeholder on error. The
 * close icon and the back key both finish the hosting activity. The open button calls
 * transFerToWhere with linggu and logs a ClickMainJRZX event while the dialog stays up.
 */
package com.garviria.ejc.ui.dialog

import android.annotation.SuppressLint
import android.arch.lifecycle.Lifecycle
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import com.blankj.utilcode.util.SpannableStringUtils
import com.garviria.ejc.R
import com.garviria.ejc.base.BaseDialog
import com.garviria.ejc.model.bindUntilEvent
import com.garviria.ejc.model.filterApiError
import com.garviria.ejc.model.subscribeBy
import com.garviria.ejc.network.RetrofitManager
import com.garviria.ejc.ui.activity.DiagnosticStockActivity
import com.garviria.ejc.utils.transFerToWhere
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.dialog_jurisdiction.*

class JurisdictionDialog(context: Context) : BaseDialog(context) {
    // Holds the constructor context. The close and back handlers cast it to
    // DiagnosticStockActivity, so the dialog must be created with that activity.
    private var activity:Context = context
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Outside taps cannot close it, so the close icon and back key are the exits.
        setCanceledOnTouchOutside(false)
        getTotalNum()
        iv_close_ad.setOnClickListener {
            (activity as DiagnosticStockActivity).finish()
        }
        tv_open_jurisdiction.setOnClickListener {
            activity.transFerToWhere("linggu")
            MobclickAgent.onEvent(context,"ClickMainJRZX","首页-今日智选按钮")
        }
    }

    // For a server total of 4399, integer division gives 21, so the text reads 19125021; any
    // remainder below 200 is dropped.
    @SuppressLint("CheckResult")
    private fun getTotalNum() {
        // The request is tied to this dialog's ON_DESTROY event through bindUntilEvent.
        RetrofitManager.model.getTotal()
                .filterApiError()
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .subscribeBy(onError = {
                    setTotalDiagnosticStock("----")
                }) {
                    // Shown count is derived from the server total: total / 200 + 19125000
                    setTotalDiagnosticStock("${19125000 + it.result.data.toLong() / 200}")
                }
    }

    private fun setTotalDiagnosticStock(numStr: String) {
        // The label is grey and the number red; each color applies to the segment appended just
        // before it.
        tv_total_num.text = SpannableStringUtils
                .Builder()
                .append("累计开通人数：")
                .setForegroundColor(Color.parseColor("#A3A3A3"))
                .append(numStr)
                .setForegroundColor(Color.parseColor("#FF2929"))
                .create()
    }

    override fun onBackPressed() {
        // The dialog's own back handling runs first, then the host activity is finished.
        super.onBackPressed()
        (activity as DiagnosticStockActivity).finish()
    }

    override fun getLayoutId(): Int = R.layout.dialog_jurisdiction
}
