/*
 * Fills the stock dialog's views from a GGQuote. The first seven go through the same QuoteHelper
 * calls IndexDataDialog makes, and the rest are strings from QuoteHelper getters, set as text.
 * Every call rewrites every view, so each new quote can simply be passed in again.
 */
package com.garviria.ejc.ui.dialog

import android.content.Context
import com.dx168.gbquote.bean.GGQuote
import com.garviria.ejc.R
import com.garviria.ejc.base.BaseDialog
import com.garviria.ejc.utils.QuoteHelper
import kotlinx.android.synthetic.main.dialog_stock_data.*

/** The full quote figures of a stock; shown before the first onNewQuote, which fills its views. */
class StockDataDialog(context: Context) : BaseDialog(context) {

    override fun getLayoutId(): Int = R.layout.dialog_stock_data

    fun onNewQuote(quote: GGQuote) {
        QuoteHelper.displayOpenPx(tv_open_px, quote)
        QuoteHelper.displayPrevClosePx(tv_prev_close_px, quote)
        QuoteHelper.displayHighPx(tv_high_px, quote)
        QuoteHelper.displayLowPx(tv_low_px, quote)
        QuoteHelper.displayTradeVolume(tv_trade_volume, quote)
        tv_trade_amount.text = QuoteHelper.getTradeAmount(quote)
        QuoteHelper.displayAmplitude2(tv_amplitude, quote)
        // From here on, each value is a string from a getter, set as it is, with no display
        // helper.
        tv_turnover.text = QuoteHelper.getTurnOver(quote)
        tv_syl.text = QuoteHelper.getSYL(quote)
        tv_sjl.text = QuoteHelper.getSJL(quote)
        tv_zgb.text = QuoteHelper.getZGB(quote)
        tv_ltgb.text = QuoteHelper.getLTGB(quote)
        tv_z_amount.text = QuoteHelper.getZAmount(quote)
        tv_lt_amount.text = QuoteHelper.getLTAmount(quote)
    }
}
