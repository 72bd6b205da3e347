/*
 * Lists stock search results by name and id. A row tap passes the Stock to the
 * OnStockClickListener set on the adapter. The checkbox state comes from StockService.isFavorStock
 * at each bind. A logged-in user's click adds the stock as a favorite, and a logged-out user is
 * sent to the login route.
 */
package com.garviria.ejc.ui.adapter

import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garviria.ejc.R
import com.garviria.ejc.bean.stock.FavorStock
import com.garviria.ejc.bean.stock.Stock
import com.garviria.ejc.business.StockService
import com.garviria.ejc.business.isLogin
import com.garviria.ejc.model.bean.User
import kotlinx.android.synthetic.main.item_stock_search.view.*

class StockSearchAdapter : BaseQuickAdapter<Stock, BaseViewHolder>(R.layout.item_stock_search) {

    // While this is null, row taps do nothing.
    var listener: OnStockClickListener? = null
    fun setOnStockClickListener(listener: OnStockClickListener) {
        this.listener = listener
    }


    override fun convert(helper: BaseViewHolder?, stock: Stock?) {
        // A null holder or stock leaves the row unbound.
        if (helper == null || stock == null) return
        helper.setText(R.id.tv_stock_name, stock.getStockName())
        helper.setText(R.id.tv_stock_id, stock.getId())
        // The listener is read at click time, so one set later still reaches rows that are already
        // bound.
        helper.itemView?.setOnClickListener {
            listener?.onClick(stock)
        }
        val isFavor = StockService.isFavorStock(stock.getId())
        // 已自选的股票不可再次添加
        helper.itemView.cb_select.isChecked = isFavor
        helper.itemView.cb_select.isEnabled = !isFavor
        helper.itemView.cb_select.setOnClickListener {
            if (User.isLogin) {
                addFavor(stock.getId())
                // The box is disabled at once, so a second click cannot add the same stock again.
                it.isEnabled = false
            } else {
                // Nothing was added: the box the click just checked is cleared again.
                helper.itemView.cb_select.isChecked = false
                ARouter.getInstance().build("app/login").navigation()
            }
        }
    }

    interface OnStockClickListener {
        fun onClick(stock: Stock)
    }

    // This updates StockService.favorStocks in memory and also passes the id to addFavorStock.
    private fun addFavor(stockID: String) {
        StockService.favorStocks.add(FavorStock(stockID))
        StockService.addFavorStock(stockID)
    }

}
