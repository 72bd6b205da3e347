/*
 * Builds the home page header from view_home_head. It holds three top-stock cards, an
 * auto-scrolling list of one-to-one questions, a price label and diagnosis counters. The init
 * block wires the first two cards and the ask button. Callers then push data through the setters:
 * setTopStockTitle fills the card titles, and setTopStockDetail fills in quotes for matching
 * markets and gives the third card its click handler. Clicks route through transFerToWhere,
 * ARouter or the host MainActivity, and most of them also log a Umeng event.
 */
package com.garviria.ejc.ui.widget

import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.support.v7.widget.CardView
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.SpannableStringUtils
import com.dx168.gbquote.bean.Quote
import com.garviria.ejc.R
import com.garviria.ejc.model.bean.DiagnosticStockQuestionListInfo
import com.garviria.ejc.model.bean.StockTop
import com.garviria.ejc.ui.activity.MainActivity
import com.garviria.ejc.ui.adapter.DiagnosticStockQuestionWheelAdapter
import com.garviria.ejc.utils.QuoteHelper
import com.garviria.ejc.utils.transFerToWhere
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.view_home_head.view.*

class HomeHeadView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    // Holds child 0 of layout_stock, set in initTopStock. Card 2 has its listener set there too.
    private var card1: CardView? = null

    private var card2: CardView? = null

    // The third card gets no listener during init; setTopStockDetail attaches one once stock data
    // exists.
    private var card3: CardView? = null

    private var diagnosticStockQuestionWheelAdapter: DiagnosticStockQuestionWheelAdapter? = null

    // Inflation must run first, because the three helpers read synthetic views from the inflated
    // layout.
    init {
        View.inflate(context, R.layout.view_home_head, this)
        initTopStock()
        initRv()
        initTextView()
    }

    // Each call replaces the previous click listener, and the lambda runs on every tap.
    fun setOnclickDataDiagnostic(listener: () -> Unit) {
        tv_data_diagnostic_stocks.setOnClickListener { listener() }
    }

    fun setOnclickGetBullStock(listener: () -> Unit) {
        tv_get_new_stock.setOnClickListener { listener() }
    }

    // Assumes layout_stock has at least three CardView children in order, or the cast throws.
    // Cards 1 and 2 open the same "linggu" target and differ only in the logged event label.
    private fun initTopStock() {
        card1 = layout_stock.getChildAt(0) as CardView
        card2 = layout_stock.getChildAt(1) as CardView
        card3 = layout_stock.getChildAt(2) as CardView
        card1?.setOnClickListener {
            transFerToWhere(context, "linggu")
            MobclickAgent.onEvent(context, "ClickMainJRZX", "首页-今日智选Top1")
        }
        card2?.setOnClickListener {
            transFerToWhere(context, "linggu")
            MobclickAgent.onEvent(context, "ClickMainJRZX", "首页-今日智选Top2")
        }
    }

    // Only the adapter is attached here; its items arrive later through
    // setOneToOneDiagnosticStock.
    private fun initRv() {
        view_master_place.layoutManager = LinearLayoutManagerWithScrollTop(context, 1000f)
        //自动滚动一对一
        diagnosticStockQuestionWheelAdapter = DiagnosticStockQuestionWheelAdapter()
        view_master_place.adapter = diagnosticStockQuestionWheelAdapter
    }

    private fun initTextView() {
        val value = SpannableString("￥50元/次")
        // The span range 1 to 3 covers the two characters after the currency sign, "50". They
        // become 28dp and red, while the rest keeps the TextView's own style.
        value.setSpan(AbsoluteSizeSpan(28, true), 1, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        value.setSpan(ForegroundColorSpan(Color.parseColor("#FF0000")), 1, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        tv_price?.text = value

        tv_i_have_to_ask?.setOnClickListener {
            MobclickAgent.onEvent(context, "ClickIHaveToAsk", "首页-我也要问")
            transFerToWhere(context, "tiwen")
        }
    }

    // The string goes to nrv unchanged.
    fun setTodayDiagnosticStock(num: String) {
        nrv.initLayout(num)
    }

    fun setTotalDiagnosticStock(num: String) {
        // Each setForegroundColor applies to the text appended just before it. For num "12", only
        // "12" is red, between the gray prefix and the gray suffix.
        tv_total_diagnostic_stocks.text = SpannableStringUtils
                .Builder().append("累计诊股 ")
                .setForegroundColor(Color.parseColor("#929292"))
                .append(num)
                .setForegroundColor(Color.parseColor("#ff0013"))
                .append(" 次")
                .setForegroundColor(Color.parseColor("#929292"))
                .create()
    }

    // Entry i writes its title into child 0 of card i's inner LinearLayout. The list must not be
    // longer than the number of cards, or getChildAt returns null and the cast throws.
    fun setTopStockTitle(stockList: List<StockTop>) {
        stockList.forEachIndexed { i, top ->
            val card = layout_stock.getChildAt(i) as CardView
            val layout = card.getChildAt(0) as LinearLayout
            val textView = layout.getChildAt(0) as TextView
            textView.text = top.title
        }
    }

    // Scans every entry and updates each card whose market equals the quote id; a null list does
    // nothing. QuoteHelper writes into child 2 of the matched card. Only the card at index 2 also
    // takes its stock name (child 1) from the quote.
    fun setTopStockDetail(quote: Quote, stockTops: List<StockTop>?) {
        if (stockTops != null) {
            val size = stockTops.size
            for (i in 0..(size - 1)) {
                if (stockTops.get(i).market == quote.getId()) {
                    val view = layout_stock?.getChildAt(i)
                    val card = view as CardView
                    val layout = card.getChildAt(0) as LinearLayout
                    val textView = layout.getChildAt(2) as TextView
                    if (i == 2) {
                        val tvStockName = layout.getChildAt(1) as TextView
                        tvStockName.setText(quote.stockName)
                    }
                    QuoteHelper.setStockUpDown(textView, quote)
                }
            }
            // This listener is set again on every call, so a tap uses the latest stockTops. The
            // name is read from the view at click time and passed as stock_name to "/stockdetail/"
            // plus the market.
            card3?.setOnClickListener {
                val top = stockTops.get(2)
                val card = card3?.getChildAt(0) as LinearLayout
                val view = card.getChildAt(1) as TextView
                MobclickAgent.onEvent(context, "ClickMainJRZX", "首页-今日智选Top3")
                ARouter.getInstance().build(Uri.parse("/stockdetail/" + top.market))
                        .withString("stock_name", view.text.toString())
                        .navigation()
            }
        }
    }

    // setNewData replaces the list contents. The transparent overlay switches the host to the
    // footer_communities tab, so the context must be a MainActivity or the cast throws on tap.
    fun setOneToOneDiagnosticStock(it: List<DiagnosticStockQuestionListInfo>) {
        //自动滚动一对一
        diagnosticStockQuestionWheelAdapter?.setNewData(it)
        //透明按钮，跳转一对一
        view_transparent.setOnClickListener {
            (context as MainActivity).setFragment(R.id.footer_communities)
        }
    }
}
