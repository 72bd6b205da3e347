/*
 * Binds each RecomStock to a detail row showing the recommendation reason and, when QuoteProvider
 * has a snapshot for the stock code, its name, code, latest price and change with an arrow.
 * Without a snapshot only the reason is set and no click handler is attached.
 */
package com.garviria.ejc.ui.adapter

import android.net.Uri
import android.support.v4.content.ContextCompat
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dx168.gbquote.QuoteProvider
import com.garviria.ejc.R
import com.garviria.ejc.model.bean.RecomStock
import com.garviria.ejc.utils.QuoteHelper

class OpportunityDetailAdapter : BaseQuickAdapter<RecomStock, BaseViewHolder>(R.layout.item_opportunity_detail) {



    override fun convert(helper: BaseViewHolder?, item: RecomStock?) {
        val quoteSnapshot = QuoteProvider.getInstance().getQuoteSnapshot(item?.stockCode)
        var  iv_updown=helper?.itemView?.findViewById<ImageView>(R.id.iv_up_down)
        var tv_updown=helper?.itemView?.findViewById<TextView>(com.hexun.stockspread.R.id.tv_up_down)
        var  tv_currentPx=helper?.itemView?.findViewById<TextView>(R.id.tv_current_price)
        // The fixed label gets color #424242 from an HTML font tag and is joined to the reason
        // with " | ". Because the whole string goes through Html.fromHtml, markup inside reason is
        // rendered too, and a null reason appears as the text null.
        helper?.setText(R.id.tv_reason,Html.fromHtml("<font color=\"#424242\">推荐理由</font>"+" | "+item?.reason))
        if (null != quoteSnapshot) {
            val stockName = quoteSnapshot.stockName
            helper?.setText(com.hexun.stockspread.R.id.tv_stock_name, stockName)
                    ?.setText(R.id.tv_stock_id, quoteSnapshot.id)
            QuoteHelper.displayLatestPx(tv_currentPx, quoteSnapshot)
            helper?.itemView?.setOnClickListener(){

                // Unlike OpportunityAdapter, this route uses the item's stock code rather than the
                // snapshot id.
                ARouter.getInstance()
                        .build(Uri.parse("/stockdetail/"+item?.stockCode))
                        .withString("stock_name", stockName)
                        .navigation()
            }
            // Missing latest or previous close price shows a gray 0.00% and hides the arrow.
            // Otherwise the arrow is ic_up only when the latest price is strictly above the
            // previous close, so a flat price shows ic_down.
            if  (quoteSnapshot.latestPx==null || quoteSnapshot.prevClosePx==null){
                tv_updown?.text = "0.00%"
                tv_updown?.setTextColor(ContextCompat.getColor(mContext, R.color.color_black3))
                iv_updown?.visibility = View.INVISIBLE
            }else {
                QuoteHelper.displayAmplitudePercentage(tv_updown, quoteSnapshot, true)
                iv_updown?.visibility = View.VISIBLE
                iv_updown?.setImageResource(if (quoteSnapshot.latestPxVal > quoteSnapshot.prevClosePxVal) R.drawable.ic_up else R.drawable.ic_down)
            }
        }

    }
}
