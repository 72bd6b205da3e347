/*
 * Binds a teacher card: photo, name and introduction, then the first stock in the teacher's list
 * with its name, code, start date, latest price and percent change since its start price. Every
 * bind first resets all five stock cells to "--", so a recycled card never keeps the values of the
 * row bound before it. Taps on the look button reach the adapter's child-click listener.
 */
package com.garviria.ejc.ui.adapter

import android.support.v4.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garviria.ejc.R
import com.garviria.ejc.bean.stock.FamousPool
import com.garviria.ejc.utils.TimeFormatUtils
import com.garviria.ejc.utils.setImageUrl
import kotlinx.android.synthetic.main.layout_card_famouse_teacher.view.*
import java.text.DecimalFormat

class FamousPoolAdapter : BaseQuickAdapter<FamousPool, BaseViewHolder>(R.layout.layout_card_famouse_teacher) {
    override fun convert(helper: BaseViewHolder, item: FamousPool) {
        with (helper.itemView){
            setImageUrl(teacher_img,item.image)
            teacher_name.text = item.name
            teacher_intro.text = item.introduction
            // Only the first stock in the list is shown. A missing stock, name, code, start time or
            // latest price shows "--".
            st_stock_code.setCenterTopString("--")
            st_stock_code.setCenterString("--")
            st_stock_date.setCenterTopString("--")
            st_stock_price.setCenterTopString("--")
            st_stock_profit.setCenterTopString("--")
            if (item.stocks!=null&&item.stocks!!.size>0){
                if (item.stocks!![0].stockName!=null){
                    st_stock_code.setCenterTopString(item.stocks!![0].stockName)
                }else{
                    st_stock_code.setCenterTopString("--")
                }
                if (item.stocks!![0].stockCode!=null){
                    st_stock_code.setCenterString(item.stocks!![0].stockCode)
                }else{
                    st_stock_code.setCenterString("--")
                }
                if (item.stocks!![0].startTime!=null){
                    st_stock_date.setCenterTopString(TimeFormatUtils.getMonAndDayTime(item.stocks!![0].startTime))
                }else{
                    st_stock_date.setCenterTopString("--")
                }

            }
            if (item.stocks!=null&&item.stocks!!.size>0){
                // Without a latest price, both price and profit keep the "--" set above.
                if (item.stocks!![0].newPrice!=null){
                    val stockPrice = item.stocks!![0].newPrice.toDouble()
                    val startPrice = item.stocks!![0].startPrice.toDouble()
                    // This is the percent change from the start price to the latest price. A start
                    // of 10.0 and a latest price of 11.0 give (11.0 − 10.0) / 10.0 × 100 = 10.0.
                    val profit: Double = (stockPrice - startPrice) / startPrice * 100
                    st_stock_price.setCenterTopString(stockPrice.toString())
                    // The format keeps one decimal place, so 3.14159 becomes "3.1".
                    val decimalFormat = DecimalFormat("0.0")
                    var s = decimalFormat.format(profit)
                    // Only gains get a "+" added, since the formatter already writes the minus
                    // sign for losses. A small gain such as 0.04 formats as "0.0" yet still shows
                    // "+0.0%" in red. If both prices are 0, the result is NaN, no branch matches,
                    // and the cell keeps "--".
                    if (profit > 0) {
                        st_stock_profit.setCenterTopString("+" + s + "%")
                        st_stock_profit.setCenterTopTextColor(ContextCompat.getColor(context, R.color.red))
                    } else if (profit == 0.0) {
                        st_stock_profit.setCenterTopString("" + s + "%")
                        st_stock_profit.setCenterTopTextColor(ContextCompat.getColor(context, R.color.black))
                    } else if (profit < 0) {
                        st_stock_profit.setCenterTopString("" + s + "%")
                        st_stock_profit.setCenterTopTextColor(ContextCompat.getColor(context, R.color.green))
                    }
                }
            }
        }
        // Registers the look button for child clicks, so the adapter's item-child-click listener
        // receives its taps with this row's position.
        helper.addOnClickListener(R.id.sb_look)
    }
}
