/*
 * Binds a stock master card: the summary, the image, the name, and the diagnose and subscribe
 * counts.
 */
package com.garviria.ejc.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garviria.ejc.R
import com.garviria.ejc.model.bean.DiagnosticStockMasterInfo
import com.garviria.ejc.utils.setImageUrl
import kotlinx.android.synthetic.main.item_diagnostic_stock_master.view.*

class DiagnosticStockMasterAdapter : BaseQuickAdapter<DiagnosticStockMasterInfo,BaseViewHolder>(R.layout.item_diagnostic_stock_master){

    override fun convert(helper: BaseViewHolder, info: DiagnosticStockMasterInfo?) {
        val view = helper.itemView

        view.tv_title.text = info?.attrs?.summary

        view.civ_master.setImageUrl(info?.image)
        view.tv_master_name.text = info?.name
        // toString on a nullable value gives "null" when attrs or the count is missing.
        view.tv_diagnostic_num.text = info?.attrs?.diagnoseCount.toString()
        view.tv_subscribe_num.text = info?.attrs?.subscribeCount.toString()

    }


}
