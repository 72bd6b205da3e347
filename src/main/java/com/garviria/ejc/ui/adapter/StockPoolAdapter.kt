/*
 * Fills one pool card per FamousPool: the teacher's image, name and introduction, then the first
 * stock in the pool's list with its name, code, start date, latest price and percent change from
 * its start price. Every stock field first gets "--", and only fields with data overwrite it. The
 * profit text color follows the sign of the change: red for a gain, black for none, green for a
 * loss. Taps on four child views go to the adapter's item-child click listener.
 */
package com.garviria.ejc.ui.adapter

import android.support.v4.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garviria.ejc.R
import com.garviria.ejc.bean.stock.FamousPool
import com.garviria.ejc.utils.TimeFormatUtils
import com.garviria.ejc.utils.setImageUrl
import kotlinx.android.synthetic.main.item_card_famouse_teacher.view.*
import java.text.DecimalFormat

class StockPoolAdapter : BaseQuickAdapter<FamousPool, BaseViewHolder>(R.layout.item_card_famouse_teacher) {
    override fun convert(helper: BaseViewHolder, item: FamousPool) {
        helper.itemView.apply {
            setImageUrl(teacher_img, item.image)
            teacher_name.text = item.name
            teacher_intro.text = item.introduction
            // With null or empty stocks, or no latest price, the views keep the "--" set here, so a
            // recycled row shows nothing of the pool bound before.
            st_stock_code.setCenterTopString("--")
            st_stock_code.setCenterString("--")
            st_stock_date.setCenterTopString("--")
            st_stock_price.setCenterTopString("--")
            st_stock_profit.setCenterTopString("--")
            // Only stocks[0] is shown, and any later entries are ignored.
            if (null != item.stocks && item.stocks.size > 0) {
                if (null != item.stocks[0].stockName) {
                    st_stock_code.setCenterTopString(item.stocks[0].stockName)
                } else {
                    st_stock_code.setCenterTopString("--")
                }
                if (null != item.stocks[0].stockCode) {
                    st_stock_code.setCenterString(item.stocks[0].stockCode)
                } else {
                    st_stock_code.setCenterString("--")
                }
                if (null != item.stocks[0].startTime) {
                    st_stock_date.setCenterTopString(TimeFormatUtils.getMonAndDayTime(item.stocks[0].startTime))
                } else {
                    st_stock_date.setCenterTopString("--")
                }
            }
            if (null != item.stocks && item.stocks.size > 0) {
                if (null != item.stocks[0].newPrice) {
                    val newPrice = item.stocks[0].newPrice.toDouble()
                    val startPrice = item.stocks[0].startPrice.toDouble()
                    // For example, a start price of 10.0 and a new price of 11.0 give (11.0 -
                    // 10.0) / 10.0 * 100 = 10.0, so the card shows "+10.0%" in red.
                    val money = (newPrice - startPrice) / startPrice * 100
                    // This shows the Double's default text, so a price of 11 appears as "11.0".
                    st_stock_price.setCenterTopString("${newPrice}")

                    val decimalFormat = DecimalFormat("0.0")//保留一位小数
                    val bigDecimalFormat = decimalFormat.format(money)//format 返回的是字符串
                    // The sign is tested on the raw value, not the rounded text. A change of 0.04
                    // formats as "0.0" but still takes this branch, so it shows "+0.0%" in red.
                    if (money > 0) {
                        st_stock_profit.setCenterTopString("+${bigDecimalFormat}%")
                        st_stock_profit.setCenterTopTextColor(ContextCompat.getColor(context, R.color.red))
                    } else if (money == 0.0) {
                        st_stock_profit.setCenterTopString("${bigDecimalFormat}%")
                        st_stock_profit.setCenterTopTextColor(ContextCompat.getColor(context, R.color.black))
                    } else if (money < 0) {
                        st_stock_profit.setCenterTopString("${bigDecimalFormat}%")
                        st_stock_profit.setCenterTopTextColor(ContextCompat.getColor(context, R.color.green))
                    }
                }
            }
        }
        // These ids reach the adapter's OnItemChildClickListener, which tells the taps apart by
        // view id.
        helper.addOnClickListener(R.id.sb_look)
                .addOnClickListener(R.id.tv_course)
                .addOnClickListener(R.id.tv_column)
                .addOnClickListener(R.id.tv_pool)
    }
}
