/*
 * Shows a stock search screen whose list switches between a cached search history and live search
 * results. Text changes in search_bar drive the switch: empty text lists the history held in
 * searchHistory, and any other text calls searchStock, which cancels the earlier request and fills
 * searchResult when the response arrives. Clicking a stock adds it to searchHistory, writes the
 * set to ACache under "history" and opens its detail page. onResume reads that cached set back
 * each time the screen returns, so stocks opened in the meantime show up in the history.
 */
package com.garviria.ejc.ui.activity

import android.arch.lifecycle.Lifecycle
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.garviria.ejc.R
import com.garviria.ejc.base.BaseActivity
import com.garviria.ejc.bean.stock.Stock
import com.garviria.ejc.common.utils.ACache
import com.garviria.ejc.model.bean.HttpListInfoResp
import com.garviria.ejc.model.bindUntilEvent
import com.garviria.ejc.model.filterApiError
import com.garviria.ejc.network.RetrofitManager
import com.garviria.ejc.ui.adapter.StockSearchAdapter
import com.garviria.ejc.ui.widget.DividerItemDecoration

import kotlinx.android.synthetic.main.activity_stock_search.*

import org.reactivestreams.Subscriber
import org.reactivestreams.Subscription

@Route(path = "/app/stock-search")
class StockSearchActivity : BaseActivity() {
    /**
     * A set, so adding a stock equal to one already present leaves it unchanged; it has no order,
     * so history rows come out in the set's iteration order.
     */
    private var searchHistory = HashSet<Stock>()
    private var searchResult = ArrayList<Stock>()
    /**
     * Handle of the request in flight, kept so the next search can cancel it.
     */
    private var subscription : Subscription? = null
    var adapter: StockSearchAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_stock_search)
        initView()
    }

    override fun onResume() {
        super.onResume()
        ACache.get(context).getAsObject("history")?.let {
            // The check only covers the outer HashSet, not its elements, which is why the cast
            // below is unchecked.
            if (it is HashSet<*>) {
                @Suppress("UNCHECKED_CAST")
                searchHistory.clear();searchHistory.addAll(it as Collection<Stock>)
                // Passes a copy, so the adapter's list is separate from searchHistory. Results of
                // the text still in the box stay listed.
                if (search_bar.text.toString().trim().isEmpty()) adapter?.setNewData(ArrayList(searchHistory))
            }
        }
    }

    private fun initView() {

        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.addItemDecoration(DividerItemDecoration(this, colorId = R.color.light_gray, itemSize = 1f))
        adapter = StockSearchAdapter()
        adapter?.listener = object : StockSearchAdapter.OnStockClickListener {
            override fun onClick(stock: Stock) {
                searchHistory.add(stock)
                // Saved before navigating away, so the cache already holds this stock when
                // onResume runs on return.
                ACache.get(context).put("history", searchHistory)
                // Builds the detail path from the stock id, e.g. id 600 gives /stockdetail/600,
                // and passes the name as an extra.
                ARouter.getInstance()
                        .build(Uri.parse("/stockdetail/${stock.id}"))
                        .withString("stock_name",stock.stockName)
                        .navigation()
            }
        }
        recyclerView.adapter = adapter

        tv_finish.setOnClickListener {
            this.finish()
        }

        // Empties the history in memory and in the cache together, then lists the empty history.
        iv_delete.setOnClickListener {
            searchHistory.clear()
            ACache.get(context).put("history", searchHistory)
            adapter?.setNewData(ArrayList(searchHistory))
        }

        search_bar.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The no-result hint is hidden on every keystroke and is only shown again by a
                // finished search.
                tv_no_search_result.visibility = View.GONE
                // Whitespace-only input counts as empty, e.g. "   " lists the history while " ab "
                // searches for "ab".
                if (s.toString().trim().isEmpty()) {
                    //展示搜索历史
                    searchResult.clear()
                    tv_header.text = "最近搜索"
                    iv_delete.visibility = View.VISIBLE
                    adapter?.setNewData(ArrayList(searchHistory))
                } else {
                    //搜索股票
                    searchStock(s.toString().trim())
                }
            }
        })

    }

    private fun searchStock(query: String) {
        // Cancels the previous request so its response cannot arrive later and overwrite the
        // results for the newer query.
        subscription?.cancel()
        RetrofitManager.model
                .getStocksInfo(query, 0, 0, 100)
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .filterApiError()
                .subscribe(object : Subscriber<HttpListInfoResp<Stock>> {
                    override fun onSubscribe(s: Subscription?) {
                        // Requests unbounded demand; with no request the publisher delivers no
                        // onNext at all.
                        s?.request(Long.MAX_VALUE)
                        subscription = s
                        view_load.visibility = View.VISIBLE
                    }

                    override fun onComplete() {
                        view_load.visibility = View.GONE
                    }

                    override fun onNext(t: HttpListInfoResp<Stock>?) {
                        // Skips the update when the box was cleared while the request ran, so the
                        // history that onTextChanged listed stays on screen.
                        if (search_bar.text.isNotEmpty()) {
                            tv_header.text = "搜索结果"
                            iv_delete.visibility = View.GONE
                            searchResult.clear()
                            // A null response, info or list counts as zero results, which then
                            // shows the no-result hint below.
                            searchResult.addAll(t?.info?.list ?: ArrayList())
                            adapter?.setNewData(searchResult)
                            if (searchResult.size == 0) {
                                //没有搜索结果
                                tv_no_search_result.visibility = View.VISIBLE
                            }
                        }
                    }

                    // Under Reactive Streams no onComplete follows an error, so the loader is
                    // hidden here too; a failed search is shown like an empty one.
                    override fun onError(t: Throwable?) {
                        view_load.visibility = View.GONE
                        if (search_bar.text.isNotEmpty()) {
                            searchResult.clear()
                            adapter?.setNewData(searchResult)
                            //没有搜索结果
                            tv_no_search_result.visibility = View.VISIBLE
                        }
                    }
                })
    }

}
