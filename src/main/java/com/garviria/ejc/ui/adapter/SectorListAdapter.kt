/*
 * Binds each stock row of a sector's list. At bind time it looks up the stock's quote snapshot by
 * id and hands the up/down view and that snapshot to QuoteHelper. It then fills in price, code and
 * name.
 */
package com.garviria.ejc.ui.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dx168.gbquote.QuoteProvider
import com.garviria.ejc.R
import com.garviria.ejc.bean.stock.Stock
import com.garviria.ejc.utils.FormatUtil
import com.garviria.ejc.utils.QuoteHelper

/**
 * 板块下属 股票列表 adapter
 */
class SectorListAdapter : BaseQuickAdapter<Stock, BaseViewHolder>(R.layout.item_stock_list) {
    override fun convert(helper: BaseViewHolder?, stock: Stock?) {
        val quoteProvider = QuoteProvider.getInstance()
        val quoteBeanEx = quoteProvider.getQuoteSnapshot(stock?.id)

        val tvUpDown = helper?.itemView?.findViewById<TextView>(R.id.tv_up_down)
        QuoteHelper.setStockUpDown(tvUpDown, quoteBeanEx)

        // The price falls back to "--.--" when there is no snapshot or the stock is suspended or
        // delisted. Otherwise latestPxVal is formatted through FormatUtil.double2Str.
        helper?.setText(
            R.id.tv_current_price, if (quoteBeanEx == null || quoteBeanEx.isSuspension || quoteBeanEx.isDelist) {
                "--.--"
            } else {
                FormatUtil.double2Str(quoteBeanEx.latestPxVal)
            }
        )?.setText(R.id.tv_stock_code, stock?.id)
            ?.setText(R.id.tv_stock_name, stock?.stockName)
    }
}
