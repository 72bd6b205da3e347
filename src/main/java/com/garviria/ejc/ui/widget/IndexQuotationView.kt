/*
 * Shows a GIF arrow followed by a price text in one row, since a LinearLayout is horizontal by
 * default. displayQuote fills both from a Quote: it picks the latest price, or the previous close
 * when the latest is 0.0, writes it with two decimals, colours it with getColor and swaps the GIF
 * between up and down. Before any quote arrives, the row shows "--.--" and the up GIF.
 */
package com.garviria.ejc.ui.widget

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.SizeUtils
import com.cunoraz.gifview.library.GifView
import com.dx168.gbquote.bean.Quote
import com.garviria.ejc.R
import com.garviria.ejc.utils.FormatUtil

class IndexQuotationView : LinearLayout {

    private lateinit var gifMovieView: GifView
    private lateinit var tv_price: TextView

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    private fun init() {
        gifMovieView = GifView(context)
        val params = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // The 10 dp right margin is the gap between the GIF and the price.
        params.rightMargin = SizeUtils.dp2px(10f)
        params.gravity = Gravity.CENTER_VERTICAL
        gifMovieView.layoutParams = params
        gifMovieView.setGifResource(R.drawable.gif_up)
        addView(gifMovieView)
        tv_price = TextView(context).also {
            val params = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            params.gravity = Gravity.CENTER_VERTICAL
            it.setTextSize(TypedValue.COMPLEX_UNIT_SP,15f)
            it.text = "--.--"
            it.id = com.hexun.stockspread.R.id.tv_price
            addView(it,params)
        }
    }

    fun displayQuote(quote: Quote?) {
        // A null quote leaves the current price, colour and GIF unchanged.
        quote ?: return
        // The colour is picked before the zero fallback. For example, previous close 10.0 and
        // latest 9.5 gives the negative colour and then the down GIF.
        var color = getColor(quote.prevClosePxVal, quote.latestPxVal)
        var lastPrice = quote.latestPxVal
        // A latest price of exactly 0.0 shows the previous close in the positive colour. The GIF
        // comparison then compares the close with itself, so it shows up.
        if (lastPrice == 0.0) {
            lastPrice = quote.prevClosePxVal
            color = ContextCompat.getColor(context, R.color.positive)
        }
        tv_price.run {
            text = FormatUtil.double2Str(lastPrice, "0.00")
            setTextColor(color)
        }
        // Equal prices count as up. With 10.0 against 10.0, both the GIF and getColor take the
        // up/positive branch.
        gifMovieView.setGifResource(if (quote.prevClosePxVal > lastPrice) R.drawable.gif_down else R.drawable.gif_up)
    }

    /**
     * The comparison is strict, so an unchanged price gets the positive colour.
     */
    private fun getColor(prePrice: Double, currentPrice: Double) = if (currentPrice < prePrice) {
        ContextCompat.getColor(context,R.color.negative)
    } else ContextCompat.getColor(context,R.color.positive)
}
