/*
 * Binds one stock of a master's pool: name, code, start date as month and day, latest price text,
 * and the percent change from the start price to the latest price. Missing prices count as 0.0,
 * and a missing start time counts as 0.
 */
package com.garviria.ejc.ui.adapter

import android.support.v4.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garviria.ejc.R
import com.garviria.ejc.bean.stock.FamousPool
import com.garviria.ejc.utils.TimeFormatUtils
import kotlinx.android.synthetic.main.item_master_stock_pool.view.*
import java.text.DecimalFormat

class MasterStockPoolAdapter : BaseQuickAdapter<FamousPool.StockPool, BaseViewHolder>(R.layout.item_master_stock_pool) {
    override fun convert(helper: BaseViewHolder, item: FamousPool.StockPool?) {
        with(helper.itemView){
            tv_stock_name.text = item?.stockName
            tv_stock_code.text = item?.stockCode
            tv_date.text = TimeFormatUtils.getMonthDay(item?.startTime?:0)
            tv_new_price.text = item?.newPrice
            // A missing latest price with a start of 10.0 gives −100.0%. A latest price of 9.5
            // gives −5.0, shown as "-5.0%" in green.
            val stockPrice = item?.newPrice?.toDouble()?:0.0
            val startPrice = item?.startPrice?.toDouble()?:0.0
            // With a start price of 0 this is infinite or NaN, but the first branch below replaces
            // it with "--".
            val profit: Double = (stockPrice - startPrice) / startPrice * 100
            val decimalFormat = DecimalFormat("0.0")
            var s = decimalFormat.format(profit)
            // Gains are red with "+", zero is black, and losses are green. Without a start price
            // there is no change to show: "--" in black.
            if (startPrice == 0.0) {
                tv_stock_profit.text = "--"
                tv_stock_profit.setTextColor(ContextCompat.getColor(context, R.color.black))
            } else if (profit > 0) {
                tv_stock_profit.text = "+" + s + "%"
                tv_stock_profit.setTextColor(ContextCompat.getColor(context, R.color.red))
            } else if (profit == 0.0) {
                tv_stock_profit.text = "" + s + "%"
                tv_stock_profit.setTextColor(ContextCompat.getColor(context, R.color.black))
            } else if (profit < 0) {
                tv_stock_profit.text = "" + s + "%"
                tv_stock_profit.setTextColor(ContextCompat.getColor(context, R.color.green))
            }
        }

    }
}
