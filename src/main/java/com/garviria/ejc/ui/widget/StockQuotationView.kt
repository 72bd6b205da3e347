package com.garviria.ejc.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.dx168.gbquote.bean.Quote
import com.garviria.ejc.R
import com.garviria.ejc.utils.QuoteHelper
import kotlinx.android.synthetic.main.view_stock_quotation.view.*

/**
 * The quote panel of the stock screen: latest price, change and change percent (flashing as the
 * price moves), open, high, low and amount; the dots open the full figures, and the four-colour
 * K-line button shows whether that chart is bought, on or off.
 */
class StockQuotationView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    interface DotClickListener {
        fun click()
    }

    private var lastPxVal = 0.0

    init {
        orientation = VERTICAL
        View.inflate(context, R.layout.view_stock_quotation, this)
        setFourColorState(false)
    }

    fun setOnDotClickListener(listener: DotClickListener) {
        iv_dot.setOnClickListener { listener.click() }
    }

    fun setOnFourColorClickListener(listener: () -> Unit) {
        tv_four_color.setOnClickListener { listener() }
    }

    /** purchased: the chart can be switched on (it starts off); else the button offers to buy it. */
    fun setFourColorState(purchased: Boolean) {
        if (purchased) setFourColorClosedState() else tv_four_color.text = "开通四色K线"
    }

    fun setFourColorOpenState() {
        tv_four_color.text = "关闭四色K线"
    }

    fun setFourColorClosedState() {
        tv_four_color.text = "开启四色K线"
    }

    fun onNewQuote(quote: Quote) {
        QuoteHelper.displayLatestPx(tv_latest_px, quote)
        QuoteHelper.displayAmplitude(tv_updrop, quote)
        QuoteHelper.setStockUpDown(tv_updrop_percent, quote)
        QuoteHelper.displayOpenPx(tv_open_px, quote)
        QuoteHelper.displayHighPx(tv_high_px, quote)
        QuoteHelper.displayLowPx(tv_low_px, quote)
        tv_trade_amount.text = QuoteHelper.getTradeAmount(quote)
        // The first quote has nothing to compare with.
        if (lastPxVal != 0.0) {
            QuoteHelper.displayStockQuoteBg(rect_quote, quote, lastPxVal, quote.latestPxVal)
        }
        lastPxVal = quote.latestPxVal
    }
}
