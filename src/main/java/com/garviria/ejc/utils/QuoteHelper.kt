/*
 * Formats stock quote fields for display in TextViews and as plain strings. Each display method
 * returns at once on a null view and shows "--" when the quote or the needed field is missing.
 * Text values go through str2Double, which turns empty or bad text into 0.0, and some results are
 * coloured by setColor against the previous close. The get methods derive volumes, share counts,
 * market values and ratios and pass them to unitTool, which uses getVolUnit to pick a 万 or 亿
 * scale. setStockUpDown and displayStockQuoteBg choose status text and the up or down animation.
 */
package com.garviria.ejc.utils

import android.annotation.SuppressLint
import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.widget.TextView
import com.dx168.gbquote.bean.GGQuote
import com.dx168.gbquote.bean.Quote
import com.dx168.gbquote.utils.MathUtils
import com.dx168.gbquote.utils.QuoteCalculator
import com.garviria.ejc.R
import com.garviria.ejc.ui.widget.RectAnimationViewGroup
import java.text.DecimalFormat

object QuoteHelper {

    fun displayLatestPx(tv: TextView?, quote: Quote?) {
        if (tv == null) {
            return
        }
        // A missing price also resets the colour to fg, so a colour set for an earlier quote does
        // not linger on the view.
        if (quote == null || quote.latestPx == null) {
            tv.text = "--"
            tv.setTextColor(ContextCompat.getColor(tv.context, R.color.fg))
        } else {
            tv.text = FormatUtil.double2Str(str2Double(quote.latestPx))
            setColor(tv, quote, quote.latestPxVal)
        }
    }

    fun displayPrevClosePx(tv: TextView?, quote: Quote?) {
        if (tv == null) {
            return
        }
        // Only a null quote shows "--"; a null prevClosePx still goes through str2Double and is
        // shown as 0.0 formatted.
        if (quote == null) {
            tv.text = "--"
        } else {
            tv.text = FormatUtil.double2Str(str2Double(quote.prevClosePx))
        }
    }


    //最高
    fun displayHighPx(tv: TextView?, quote: Quote?) {
        if (tv == null) {
            return
        }
        if (quote == null || quote.highPx == null) {
            tv.text = "--"
        } else {
            tv.text = FormatUtil.double2Str(str2Double(quote.highPx))
        }
    }

    fun displayLowPx(tv: TextView?, quote: Quote?) {
        if (tv == null) {
            return
        }
        if (quote == null || quote.lowPx == null) {
            tv.text = "--"
        } else {
            tv.text = FormatUtil.double2Str(str2Double(quote.lowPx))
        }
    }

    fun displayOpenPx(tv: TextView?, quote: Quote?) {
        if (tv == null) {
            return
        }
        if (quote == null || quote.openPx == null) {
            tv.text = "--"
        } else {
            tv.text = FormatUtil.double2Str(str2Double(quote.openPx))
        }
    }

    fun displayTradeVolume(tv: TextView?, quote: Quote?) {
        if (tv == null) {
            return
        }
        if (quote == null || quote.tradeVolume == null) {
            tv.text = "--"
        } else {
            tv.text = getTradeVolum(quote)
        }
    }

    //振幅
    fun displayAmplitude(tv: TextView?, quote: Quote?) {
        if (tv == null) {
            return
        }
        if (quote == null) {
            tv.text = "--"
        } else {
            val updrop = QuoteCalculator.computeUpdrop(quote)
            // Positive changes get an explicit plus sign; zero and negative values use toString,
            // which carries its own minus.
            if (updrop > 0) {
                tv.text = String.format("+%s", updrop)
            } else {
                tv.text = updrop.toString()
            }
            setColor(tv, quote, quote.latestPxVal)
        }
    }

    @SuppressLint("SetTextI18n")
    fun displayAmplitude2(tv: TextView?, quote: Quote?) {
        if (tv == null) {
            return
        }
        // A zero previous close is rejected here because it is the divisor below.
        if (quote == null || quote.highPx == null || quote.lowPx == null
                || quote.prevClosePxVal == 0.0) {
            tv.text = "--"
        } else {
            val highPxVal = quote.highPxVal
            val lowPxVal = quote.lowPxVal
            val prevClosePxVal = quote.prevClosePxVal
            // Example: high 10.50, low 10.00, previous close 10.00 gives 0.50, times 100 is 50,
            // divided by 10.00 to 2 places is 5.00, shown as "5.00%".
            var amplitude = MathUtils.sub(highPxVal, lowPxVal)
            amplitude = MathUtils.scale(amplitude, quote.decimalDigits)
            amplitude = MathUtils.mul(amplitude, 100.0)
            amplitude = MathUtils.div(amplitude, prevClosePxVal, 2)
            val decimalFormat = DecimalFormat("0.00")
            tv.text = decimalFormat.format(amplitude) + "%"
        }
    }

    fun displayAmplitudePercentage(tv: TextView?, quote: Quote?, symbol: Boolean) {
        if (tv == null) {
            return
        }
        // Missing data shows "0%" in Color.RED, a fixed colour rather than the R.color values
        // setColor uses.
        if (quote == null || quote.latestPx == null || quote.prevClosePx == null) {
            tv.text = "0%"
            tv.setTextColor(Color.RED)
        } else {
            tv.text = QuoteCalculator.computeUpdropPercent(quote, symbol)
            setColor(tv, quote, quote.latestPxVal)
        }
    }

    fun getTradeAmount(quote: Quote?): String {
        var tradeAmount = ""
        if (quote != null && !TextUtils.isEmpty(quote.tradeAmount)) {
            tradeAmount = unitTool(str2Double(quote.tradeAmount))
        } else {
            tradeAmount = "--"
        }
        return tradeAmount
    }

    fun getTradeVolum(quote: Quote?): String {
        var tradeVolume = ""
        if (quote != null && !TextUtils.isEmpty(quote.tradeVolume)) {
            // The volume is divided by 100 before scaling; for example "1234500" gives 12345,
            // which unitTool shows as "1.23万".
            tradeVolume =
                    unitTool(str2Double(quote.tradeVolume) / 100)
        } else {
            tradeVolume = "--"
        }
        return tradeVolume
    }

    fun getZGB(quote: GGQuote?):String{
        var zgb = ""
        if (quote != null && !TextUtils.isEmpty(quote.zgb)){
            zgb = unitTool(str2Double(quote.zgb))
        }else{
            zgb ="--"
        }
        return zgb
    }
    fun getLTGB(quote: GGQuote?):String{
        var ltgb = ""
        if (quote != null && !TextUtils.isEmpty(quote.ltgb)){
            ltgb = unitTool(str2Double(quote.ltgb))
        }else{
            ltgb ="--"
        }
        return ltgb
    }

    fun getZAmount(quote: GGQuote?):String{
        var zamount = ""
        // Market value is share count times latest price; both strings must be non-empty, though
        // an unparseable one still counts as 0.0.
        if (quote != null && !TextUtils.isEmpty(quote.zgb)&&!TextUtils.isEmpty(quote.latestPx)){
            zamount = unitTool( str2Double(quote.zgb)*str2Double(quote.latestPx) )
        }else{
            zamount ="--"
        }
        return zamount
    }
    fun getLTAmount(quote: GGQuote?):String{
        var ltamount = ""
        if (quote != null&&!TextUtils.isEmpty(quote.ltgb) &&!TextUtils.isEmpty(quote.latestPx)){
            ltamount = unitTool(str2Double(quote.ltgb)*str2Double(quote.latestPx))
        }else{
            ltamount ="--"
        }
        return ltamount
    }
    fun getSYL(quote: GGQuote?):String{
        var syl = ""
        // The non-zero check on the divisor keeps the ratio finite; a zero or unparseable shsy
        // shows "--".
        if (quote != null && !TextUtils.isEmpty(quote.latestPx) &&
                !TextUtils.isEmpty(quote.shsy)&&str2Double(quote.shsy)!=0.0){
            syl = unitTool(str2Double(quote.latestPx)/str2Double(quote.shsy))
        }else{
            syl ="--"
        }
        return syl
    }
    fun getSJL(quote: GGQuote?):String{
        var sjl = ""
        if (quote != null && !TextUtils.isEmpty(quote.latestPx) &&
                !TextUtils.isEmpty(quote.jzc)&&str2Double(quote.jzc)!=0.0){
            sjl = unitTool(str2Double(quote.latestPx)/str2Double(quote.jzc))
        }else{
            sjl ="--"
        }
        return sjl
    }
    /**
     * Turnover is traded volume over ltgb, formatted with a percent pattern, using the raw volume
     * rather than the volume divided by 100 as in getTradeVolum.
     */
    fun getTurnOver(quote: GGQuote?):String{
        var tunover = ""
        if (quote != null && !TextUtils.isEmpty(quote.tradeVolume) &&
                !TextUtils.isEmpty(quote.ltgb)&&str2Double(quote.ltgb)!=0.0){
            tunover = FormatUtil.double2Str(str2Double(quote.tradeVolume)/str2Double(quote.ltgb),"0.00%")
        }else{
            tunover ="--"
        }
        return tunover
    }

    /**
     * Compares mainValue with the previous close: below gives R.color.negative, above gives
     * R.color.positive, and equal gives R.color.fg.
     */
    private fun setColor(tv: TextView?, quote: Quote?, mainValue: Double) {
        if (tv == null || quote == null) {
            return
        }
        val prevClosePxVal = quote.prevClosePxVal
        if (mainValue < prevClosePxVal) {
            tv.setTextColor(ContextCompat.getColor(tv.context, R.color.negative))
        } else if (mainValue > prevClosePxVal) {
            tv.setTextColor(ContextCompat.getColor(tv.context, R.color.positive))
        } else {
            tv.setTextColor(ContextCompat.getColor(tv.context, R.color.fg))
        }
    }

    /**
     * The quote is only checked for null; the colour and animation depend solely on the two prices
     * passed in.
     */
    fun displayStockQuoteBg(
            waveView: RectAnimationViewGroup?, quote: Quote?,
            lastPxVal: Double, latestPxVal: Double
    ) {
        if (waveView == null || quote == null) {
            return
        }

        setStockQuoteBg(waveView, lastPxVal, latestPxVal)
    }

    /**
     * A fall calls setRectColor(true) and a rise setRectColor(false) before starting the
     * animation; an unchanged price starts no animation.
     */
    private fun setStockQuoteBg(
            waveView: RectAnimationViewGroup, lastPxVal: Double,
            latestPxVal: Double
    ) {
        if (latestPxVal < lastPxVal) {
            waveView.setRectColor(true)
            waveView.startAnimation()
        } else if (latestPxVal > lastPxVal) {
            waveView.setRectColor(false)
            waveView.startAnimation()
        }
    }

    /**
     * Returns 0.0 for null, empty or unparseable text, so callers never see an exception but
     * cannot tell a real zero from bad input.
     */
    fun str2Double(value: String?): Double {
        if (TextUtils.isEmpty(value)) {
            return 0.0
        }
        try {
            return value!!.toDouble()
        } catch (e: Exception) {
            return 0.0
        }

    }

    fun setStockUpDown(tv: TextView?, quote: Quote?) {
        if (quote != null && quote.isSuspension) {
            tv?.text ="停牌中"
            tv?.setTextColor(ContextCompat.getColor(tv.context, R.color.fg))
        } else {
            displayAmplitudePercentage(tv, quote, true)
        }

        // This check runs after the suspension branch, so a delisted quote shows "已退市" even when
        // it is also suspended.
        if (quote != null && quote.isDelist) {
            tv?.text ="已退市"
            tv?.setTextColor(ContextCompat.getColor(tv.context, R.color.fg))
        }
    }

    /**
     * Picks the unit from the count of integer digits: floor(log10) of 8 or more (at least
     * 100000000) gives 亿, and 4 to 7 gives 万. For zero or negative input log10 yields -Infinity or
     * NaN, which convert to Int.MIN_VALUE or 0, so no unit is chosen.
     */
    private fun getVolUnit(num: Double): String {
        val floorNum = Math.floor(Math.log10(num)).toInt()
        if (floorNum >= 8) {
            //亿
            return "亿"
        } else if (floorNum >= 4) {
            //万
            return "万"
        }
        return ""
    }

    /**
     * 4.单位工具
     */
    private fun unitTool(originVaule: Double): String {
        var formatStr: DecimalFormat
        //取到单位
        val volUnit = getVolUnit(originVaule)

        //获取基数 万：1W=1×10的4次方 亿：1亿=1×10的8次方
        val unitNum = Math.pow(
                10.0,
                if (volUnit == "万") {
                    4.0
                } else if (volUnit == "亿") {
                    8.0
                } else {
                    0.0
                }
        ).toInt()
        // With no unit the value is printed unscaled with two decimals; otherwise the unit is a
        // literal suffix in the pattern. Example: 250000000 has log10 of about 8.4, so it is
        // divided by 10^8 and shown as "2.50亿".
        if (unitNum == 1) {
            formatStr = DecimalFormat("#0.00")
        } else {
            formatStr = DecimalFormat("#0.00$volUnit")
        }
        return formatStr.format(originVaule / unitNum)
    }
}
