/*
 * Edit-mode list of favourite stocks, where each row can be ticked for batch selection, pinned to
 * top or deleted on its own. Ticked rows live in selectedStocks. convert reads that list to
 * restore check state, and selectAll, cancelAll and delete rewrite it. Apart from cancelAll, these
 * changes report total and selected counts through listener. Pin and delete changes are applied to
 * the local stock or lists first, then sent through StockService.
 */
package com.garviria.ejc.ui.adapter

import android.widget.CheckBox
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garviria.ejc.R
import com.garviria.ejc.bean.stock.FavorStock
import com.garviria.ejc.business.StockService

class StockEditAdapter : BaseQuickAdapter<FavorStock, BaseViewHolder>(R.layout.item_stock_list_edit) {
    var listener: OnSelectChangeListener? = null
    /**
     * Rows chosen for batch delete. Membership uses contains and remove, so it depends on
     * FavorStock equality.
     */
    private val selectedStocks = ArrayList<FavorStock>()

    fun setOnSelectChangeListener(listener: OnSelectChangeListener) {
        this.listener = listener
    }

    override fun convert(helper: BaseViewHolder?, stock: FavorStock?) {
        helper?.setText(R.id.tv_stock_name, stock?.stockName)
            ?.setText(R.id.tv_stock_code, stock?.id)

        // Detach listeners of a recycled view so restoring the check state doesn't act on its previous stock
        helper?.itemView?.findViewById<CheckBox>(R.id.cb_select)?.setOnCheckedChangeListener(null)
        helper?.itemView?.findViewById<CheckBox>(R.id.cb_go_top)?.setOnCheckedChangeListener(null)

        // States are restored while no listener is attached, so setting isChecked here triggers no
        // selection or pin change.
        helper?.itemView?.findViewById<CheckBox>(R.id.cb_select)
            ?.isChecked = stock != null && this@StockEditAdapter.selectedStocks.contains(stock)

        helper?.itemView?.findViewById<CheckBox>(R.id.cb_go_top)
            ?.isChecked = stock != null && stock.topStatus == 1

        helper?.itemView?.findViewById<CheckBox>(R.id.cb_select)?.setOnCheckedChangeListener { _, isChecked ->
            if (stock != null) {
                if (isChecked) {
                    // The contains guard keeps duplicates out, so selectedStocks.size stays a true
                    // count of ticked rows.
                    if (!selectedStocks.contains(stock)) {
                        selectedStocks.add(stock)
                    }
                }
                if (!isChecked && selectedStocks.contains(stock)) {
                    selectedStocks.remove(stock)
                }
                // Reports total rows and ticked rows; for example, 10 rows with 3 ticked gives
                // (10, 3).
                listener?.onSelectChange(data.size, selectedStocks.size)
            }
        }

        // Sets topStatus (checked becomes 1, unchecked 0) and sends the pin to the server.
        helper?.itemView?.findViewById<CheckBox>(R.id.cb_go_top)?.setOnCheckedChangeListener { _, isChecked ->
            if (stock != null) {
                stock.topStatus = if (isChecked) 1 else 0
                StockService.setFavorStockTop(stock.id, isChecked)
            }
        }

        helper?.itemView?.findViewById<ImageView>(R.id.iv_delete)?.setOnClickListener {
            if (stock != null) {
                // A single delete removes the stock from adapter data, the shared favorStocks list
                // and the selection. It redraws, then tells the server by id and reports the new
                // counts.
                data.remove(stock)
                StockService.favorStocks.remove(stock)
                selectedStocks.remove(stock)
                notifyDataSetChanged()
                StockService.removeFavorStock(stock.id)
                listener?.onSelectChange(data.size, selectedStocks.size)
            }
        }
    }

    /**
     * Selects every row currently in data and reports the new counts.
     */
    fun selectAll() {
        selectedStocks.clear()
        selectedStocks.addAll(data)
        notifyDataSetChanged()
        listener?.onSelectChange(data.size, selectedStocks.size)
    }

    /**
     * Unticks every row by clearing and redrawing; the listener is not called here.
     */
    fun cancelAll() {
        selectedStocks.clear()
        notifyDataSetChanged()
    }

    fun delete() {
        // With nothing selected, it returns before touching data, the server or the listener.
        if (selectedStocks.isEmpty()) return
        data.removeAll(selectedStocks)
        notifyDataSetChanged()

        // Ids are collected before selectedStocks is cleared, and one batch call removes them all.
        val ids = selectedStocks.map { it.id }
        StockService.removeFavorStock(ids)
        StockService.favorStocks.removeAll(selectedStocks)
        selectedStocks.clear()
        // After clearing, the report is (remaining rows, 0).
        listener?.onSelectChange(data.size, selectedStocks.size)
    }

    interface OnSelectChangeListener {
        fun onSelectChange(total: Int, current: Int)
    }
}
