/*
 * Binds each OpportunityInfo to a list row with up to two recommended stocks, a pinned marker,
 * plate, first tag, publish time and title. convert picks which stock slots are visible from the
 * size of recomStocks and passes each slot's views to setStockNameAndUpdown, which reads the live
 * quote from QuoteProvider by stock code. Tapping a stock slot opens that stock's detail page, and
 * tapping elsewhere in the row opens the opportunity.
 */
package com.garviria.ejc.ui.adapter

import android.net.Uri
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dx168.gbquote.QuoteProvider
import com.garviria.ejc.R
import com.garviria.ejc.model.bean.OpportunityInfo
import com.garviria.ejc.model.bean.RecomStock
import com.garviria.ejc.utils.QuoteHelper
import com.garviria.ejc.utils.TimeFormatUtils

class OpportunityAdapter : BaseQuickAdapter<OpportunityInfo, BaseViewHolder>(R.layout.layout_opportunity) {
    /**
     * Fills one stock slot from the quote snapshot for the stock's code. When no snapshot is found
     * it returns without touching the views, so they keep their current contents. stockMask
     * replaces the name with asterisks and disables rl_stock.
     */
    private fun setStockNameAndUpdown(stock: RecomStock?,tv_name:TextView?,tv_updown:TextView?, iv_updown:ImageView?,  stockMask: Boolean, rl_stock:RelativeLayout) {
        val quoteSnapshot = QuoteProvider.getInstance().getQuoteSnapshot(stock?.stockCode)
        if (null != quoteSnapshot) {
            var stockName=quoteSnapshot.stockName
            tv_name?.text =if(stockMask) "******" else stockName
            // setOnClickListener below makes the view clickable again, so it is the disabled state
            // that stops a masked slot from navigating.
            rl_stock.run { isClickable=stockMask==false }
            rl_stock.run { isEnabled=stockMask==false }
            rl_stock.setOnClickListener(){

                // The detail path is built from the snapshot id, and the real name is passed as
                // stock_name.
                ARouter.getInstance()
                        .build(Uri.parse("/stockdetail/"+quoteSnapshot.id))
                        .withString("stock_name", stockName)
                        .navigation()
            }
            // Without both prices no change can be computed, so a gray 0.00% is shown and the
            // arrow is made invisible, which keeps its space in the layout.
            if  (quoteSnapshot.latestPx==null || quoteSnapshot.prevClosePx==null){
                tv_updown?.text = "0.00%"
                tv_updown?.setTextColor(ContextCompat.getColor(mContext, R.color.color_black3))
                iv_updown?.visibility = View.INVISIBLE
            }else {
                QuoteHelper.displayAmplitudePercentage(tv_updown, quoteSnapshot, true)
                iv_updown?.visibility = View.VISIBLE
                // For example, latest 10.50 against a previous close of 10.00 shows ic_up, while
                // an unchanged 10.00 against 10.00 falls through to ic_down.
                iv_updown?.setImageResource(if (quoteSnapshot.latestPxVal > quoteSnapshot.prevClosePxVal) R.drawable.ic_up else R.drawable.ic_down)
            }
        }

    }

    /**
     * Slot 1 stays visible unless the list is empty. With one stock, slot 1 is filled and slot 2
     * hidden. With a null list or two or more stocks, indexes 0 and 1 fill both slots and any
     * further stocks are ignored. item, rlStock1 and rlStock2 are force-unwrapped, so these calls
     * throw if any of them is null.
     */
    override fun convert(helper: BaseViewHolder?, item: OpportunityInfo?) {
        var recomStocks=item?.recomStocks
        var rlStock1=helper?.itemView?.findViewById<RelativeLayout>(R.id.rl_stock_1)
        var rlStock2=helper?.itemView?.findViewById<RelativeLayout>(R.id.rl_stock_2)
        helper?.setVisible(R.id.rl_stock_1,(recomStocks==null||recomStocks.size!=0))
        if (recomStocks!=null&&recomStocks.size==1){
            var recomStock=recomStocks.get(0)
            setStockNameAndUpdown(recomStock,helper?.itemView?.findViewById<TextView>(com.hexun.stockspread.R.id.tv_stock_name),helper?.itemView?.findViewById<TextView>(com.hexun.stockspread.R.id.tv_up_down),helper?.itemView?.findViewById<ImageView>(R.id.iv_up_down),item!!.stockMask,rlStock1!!)
            helper?.setVisible(R.id.rl_stock_2,false)
        }else if (recomStocks!=null&&recomStocks.isEmpty()){
            helper?.setVisible(R.id.rl_stock_2,false)
        }else{
            var recomStock=recomStocks?.get(0)
            setStockNameAndUpdown(recomStock,helper?.itemView?.findViewById<TextView>(com.hexun.stockspread.R.id.tv_stock_name),helper?.itemView?.findViewById<TextView>(com.hexun.stockspread.R.id.tv_up_down),helper?.itemView?.findViewById<ImageView>(R.id.iv_up_down),item!!.stockMask,rlStock1!!)
            var recomStock2=recomStocks?.get(1)
            setStockNameAndUpdown(recomStock2,helper?.itemView?.findViewById<TextView>(R.id.tv_stock_name2),helper?.itemView?.findViewById<TextView>(R.id.tv_up_down2),helper?.itemView?.findViewById<ImageView>(R.id.iv_up_down2),item!!.stockMask,rlStock2!!)
            helper?.setVisible(R.id.rl_stock_2,true)
        }
        helper?.setVisible(R.id.iv_tag,item!!.pinned)
        // The plate is wrapped in hashes, e.g. "Tech" shows as "#Tech#". Only the first tag is
        // displayed, none for an empty list.
        helper?.setText(com.hexun.stockspread.R.id.tv_tag,"#${item?.plate}#")
                ?.setText(R.id.tv_tag_1,item?.tags?.firstOrNull())
                ?.setText(com.hexun.stockspread.R.id.tv_time,TimeFormatUtils.getMonthDayHourMin(item!!.publishTime))
                ?.setText(com.hexun.stockspread.R.id.tv_content,item?.title)
        // This listener is set on the whole row and sends the item's id to the opportunity screen.
        helper?.itemView?.setOnClickListener{
            ARouter.getInstance().build("/home/opportunity").withString("id", item?.id).navigation()
        }
    }

}
