package com.garviria.ejc.ui.fragment

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.dx168.gbquote.QuoteProvider
import com.dx168.gbquote.bean.Category
import com.dx168.gbquote.bean.Quote
import com.dx168.gbquote.quote.OnQuoteListener
import com.garviria.ejc.R
import com.garviria.ejc.base.BaseFragment
import com.garviria.ejc.utils.QuoteHelper
import kotlinx.android.synthetic.main.fragment_hs.*
import kotlinx.android.synthetic.main.item_hs_index.view.*

/**
 * 沪深: the live Shanghai and Shenzhen indices (a tap opens the index) and the stock ranks, each
 * opening its full list.
 */
class HSFragment : BaseFragment(), OnQuoteListener {

    private val indexViews = HashMap<String, View>()

    override fun getLayoutId(): Int = R.layout.fragment_hs

    override fun initView() {
        super.initView()
        val inflater = LayoutInflater.from(context)
        for ((id, name) in INDICES) {
            val item = inflater.inflate(R.layout.item_hs_index, ll_index, false)
            item.tv_index_name.text = name
            item.setOnClickListener {
                ARouter.getInstance().build(Uri.parse("/stockdetail/$id"))
                        .withString("stock_name", name)
                        .navigation()
            }
            ll_index.addView(item)
            indexViews[id] = item
            // One subscription per index, so an index the quote server does not know leaves only
            // its own block empty.
            QuoteProvider.getInstance().register(this, Category(id), this)
        }
        // The titles are the ranks that RankStockActivity knows.
        for (title in RANKS) {
            val item = inflater.inflate(R.layout.item_hs_rank, ll_rank, false) as TextView
            item.text = title
            item.setOnClickListener {
                ARouter.getInstance().build("/app/rankStockList").withString("title", title).navigation()
            }
            ll_rank.addView(item)
        }
    }

    override fun onNewQuote(quote: Quote?) {
        val item = quote?.let { indexViews[it.id] } ?: return
        item.iqv_index.displayQuote(quote)
        QuoteHelper.setStockUpDown(item.tv_index_updown, quote)
    }

    override fun onDestroy() {
        super.onDestroy()
        QuoteProvider.getInstance().destroy(this)
    }

    companion object {
        private val INDICES = listOf("SH.000001" to "上证指数", "SZ.399001" to "深证成指", "SZ.399006" to "创业板指")
        private val RANKS = listOf("涨幅榜", "跌幅榜", "换手率", "成交额")
    }
}
