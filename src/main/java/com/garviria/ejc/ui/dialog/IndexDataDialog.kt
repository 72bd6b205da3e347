/*
 * Fills the index dialog's views from a ZSQuote through QuoteHelper. Every onNewQuote call
 * rewrites every view, so each new quote can simply be passed in again while the dialog shows.
 */
package com.garviria.ejc.ui.dialog

import android.content.Context
import com.dx168.gbquote.bean.ZSQuote
import com.garviria.ejc.R
import com.garviria.ejc.base.BaseDialog
import com.garviria.ejc.utils.QuoteHelper
import kotlinx.android.synthetic.main.dialog_index_data.*

/** The full quote figures of an index; shown before the first onNewQuote, which fills its views. */
class IndexDataDialog(context: Context) : BaseDialog(context) {

    override fun getLayoutId(): Int = R.layout.dialog_index_data

    fun onNewQuote(quote: ZSQuote) {
        QuoteHelper.displayOpenPx(tv_open_px, quote)
        QuoteHelper.displayPrevClosePx(tv_prev_close_px, quote)
        QuoteHelper.displayHighPx(tv_high_px, quote)
        QuoteHelper.displayLowPx(tv_low_px, quote)
        QuoteHelper.displayTradeVolume(tv_trade_volume, quote)
        // The amount is the one value set from a returned string instead of through a display
        // helper.
        tv_trade_amount.text = QuoteHelper.getTradeAmount(quote)
        QuoteHelper.displayAmplitude2(tv_amplitude, quote)
    }
}
