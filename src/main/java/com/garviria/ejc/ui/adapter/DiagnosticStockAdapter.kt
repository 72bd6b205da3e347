/*
 * Fills a stock row with its name, code, price and gain percentage. The gain is colored red when
 * it is zero or positive and green when it is negative.
 */
package com.garviria.ejc.ui.adapter

import android.support.v4.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garviria.ejc.R
import com.garviria.ejc.model.bean.DiagnosticStockQuestionListInfo
import kotlinx.android.synthetic.main.item_diagnostic_stock.view.*

class DiagnosticStockAdapter : BaseQuickAdapter<DiagnosticStockQuestionListInfo,BaseViewHolder>(R.layout.item_diagnostic_stock){

    override fun convert(helper: BaseViewHolder, info: DiagnosticStockQuestionListInfo?) {
        val view = helper.itemView
        //名称
        view.tv_stock_name.text = info?.stockName

        //代码
        view.tv_stock_code.text = info?.stockId

        //价格
        view.tv_new_price.text = info?.stockPrice

        //涨幅
        if (info?.stockGain == "-0.00") {
            // A gain of "-0.00" is shown as "0.00%", so a zero change never displays a minus sign.
            view.tv_grail_up.text = "0.00%"
        } else {
            view.tv_grail_up.text = info?.stockGain + "%"
        }

        val stockGain = info?.stockGain?.toDouble() ?:0.0

        if (stockGain >= 0.0) {
            view.tv_grail_up.setTextColor(ContextCompat.getColor(view.context, R.color.color_red4))
        } else {
            view.tv_grail_up.setTextColor(ContextCompat.getColor(view.context, R.color.color_green1))
        }

    }
}
