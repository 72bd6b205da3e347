/*
 * Binds stock rows to live quote snapshots and highlights one selected position. convert looks up
 * the snapshot by id, records the latest price text in cacheMap, then fills in price, code and
 * name. setNewData resets that cache for the new list. onBindViewHolder marks the row whose
 * position equals selectPos, so changing selectPos and rebinding moves the highlight.
 */
package com.garviria.ejc.ui.adapter

import android.support.v7.widget.RecyclerView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dx168.gbquote.QuoteProvider
import com.garviria.ejc.R
import com.garviria.ejc.bean.stock.Stock
import com.garviria.ejc.utils.FormatUtil
import com.garviria.ejc.utils.QuoteHelper

import java.util.HashMap

internal class StockListAdapter : BaseQuickAdapter<Stock, BaseViewHolder> (R.layout.item_stock_list){
    /**
     * Latest price text per stock id, holding "--.--" for suspended, delisted or blank prices.
     */
    private val cacheMap = HashMap<String, String>()
    /**
     * 被选中的位置
     */
    var selectPos = -1

    override fun convert(helper: BaseViewHolder?, stock: Stock?) {
        val quoteProvider = QuoteProvider.getInstance()
        val quoteBeanEx = quoteProvider.getQuoteSnapshot(stock?.id)
        if (quoteBeanEx != null) {
            // The raw latestPx string is compared with the cached one and rewritten only on a
            // change. The write uses the snapshot's id as key while the read uses the stock's id.
            val areEqual = quoteBeanEx.latestPx == cacheMap[stock?.id]
            if (!areEqual) {
                cacheMap[quoteBeanEx.id] = if (quoteBeanEx.isSuspension || quoteBeanEx.isDelist) {
                    "--.--"
                } else {
                    if (quoteBeanEx.latestPx.isNullOrEmpty()) {
                        "--.--"
                    } else {
                        quoteBeanEx.latestPx
                    }
                }
            }
        }
        val tvUpDown = helper?.itemView?.findViewById<TextView>(R.id.tv_up_down)
        QuoteHelper.setStockUpDown(tvUpDown, quoteBeanEx)

        helper?.setText(
            R.id.tv_current_price, if (quoteBeanEx == null || quoteBeanEx.isSuspension || quoteBeanEx.isDelist) {
                "--.--"
            } else {
                 FormatUtil.double2Str(quoteBeanEx.latestPxVal)
            }
        )?.setText(R.id.tv_stock_code, stock?.id)
            ?.setText(R.id.tv_stock_name, stock?.stockName)
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // The default -1 matches no position, so no row starts selected.
        val selected = selectPos == position
        holder.itemView.isSelected = selected
    }

    override fun onViewDetachedFromWindow(holder: BaseViewHolder) {
        super.onViewDetachedFromWindow(holder)
        // Stops any running animation on a row that leaves the window, so it does not carry over
        // when the holder is reused.
        holder.itemView.clearAnimation()
    }

    override fun setNewData(data: MutableList<Stock>?) {
        super.setNewData(data)
        // Each new id starts as an empty string, so the first snapshot with a price compares
        // unequal and gets cached.
        cacheMap.clear()
        data?.forEach {
            cacheMap[it.id] = ""
        }
    }
}
