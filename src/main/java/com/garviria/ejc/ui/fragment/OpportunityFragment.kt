/*
 * Pages through opportunity stocks with pull-to-refresh disabled and load-more enabled. page
 * counts the pages loaded so far and sets the next offset. Every non-empty page adds its
 * recommended stock codes to categorys and registers them for live quotes, and any incoming quote
 * redraws the whole list. categorys is unregistered in onDestroy.
 */
package com.garviria.ejc.ui.fragment

import android.arch.lifecycle.Lifecycle
import android.support.v7.widget.LinearLayoutManager

import com.dx168.gbquote.QuoteProvider
import com.dx168.gbquote.bean.Category
import com.dx168.gbquote.bean.Quote
import com.dx168.gbquote.quote.OnQuoteListener
import com.garviria.ejc.R
import com.garviria.ejc.base.BaseFragment
import com.garviria.ejc.base.DEFAULT_PAGE_SIZE
import com.garviria.ejc.model.bean.OpportunityInfo
import com.garviria.ejc.model.filterApiError
import com.garviria.ejc.model.subscribeBy
import com.garviria.ejc.network.RetrofitManager
import com.garviria.ejc.ui.adapter.OpportunityAdapter
import com.garviria.ejc.utils.createVerticalDividerItemDecoration
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent
import kotlinx.android.synthetic.main.fragment_opportunity.*

/**
 * 机会股fragment
 */
class OpportunityFragment : BaseFragment(){

    override fun getLayoutId(): Int = R.layout.fragment_opportunity
    // Holds only the most recently loaded page, not everything shown.
    var opportunityInfos: List<OpportunityInfo>? = null
    // For example, after two pages the next request uses offset 2*DEFAULT_PAGE_SIZE.
    var page : Int = 0
    val mAdapter : OpportunityAdapter by lazy { OpportunityAdapter() }
    override fun initView() {
        refreshData()
        smart.setEnableRefresh(false)//禁止下拉刷新
        // Calls loadData with its default loadMore=true, so new rows are appended.
        smart.setOnLoadmoreListener { loadData() }
        recycler_view.layoutManager = LinearLayoutManager(mActivity)
        recycler_view.adapter = mAdapter
        recycler_view.addItemDecoration(createVerticalDividerItemDecoration(mActivity, R.drawable.devider_transparent_height_10dp))
    }

    // Resets to the first offset and replaces the adapter's data instead of appending.
    fun refreshData(){
        page = 0
        loadData(false)
    }

    fun loadData(loadMore : Boolean = true){
        val flow = RetrofitManager.model.getOpportunity(page*DEFAULT_PAGE_SIZE)
            .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
            .filterApiError()
        // An error only stops the load-more spinner, and page is left unchanged.
        flow.subscribeBy (
            onError = {
                smart.finishLoadmore()
            },
            onNext ={
                page++
                val result: List<OpportunityInfo>? = it.info.list
                opportunityInfos  = result
                if (result!!.isEmpty() || result.size < DEFAULT_PAGE_SIZE){
                    // A page shorter than DEFAULT_PAGE_SIZE is treated as the last one.
                    smart.finishLoadmoreWithNoMoreData()
                }
                if (opportunityInfos?.size == 0) {
                    // page has already been incremented even when the page comes back empty.
                    smart.finishLoadmore()
                }else {
                    if (loadMore) {
                        // The cast requires the response list to be an ArrayList at runtime.
                        mAdapter.addData(opportunityInfos as ArrayList<OpportunityInfo>)
                    } else {
                        mAdapter.setNewData(opportunityInfos)
                    }
                    smart.finishLoadmore()
                    // categorys grows across pages and is never cleared, so register receives
                    // every code collected so far.
                    for ( opportunityInfo in it.info.list) {
                        for ( stock in opportunityInfo.recomStocks) {
                            categorys.add(Category(stock.stockCode))
                        }
                    }
                    QuoteProvider.getInstance().register(this, categorys,
                    object : OnQuoteListener{
                        override fun onNewQuote(quote: Quote?) {
                            // Hands each quote to onNewQuotes through handler rather than touching
                            // the adapter inside the callback.
                            handler.post(Runnable { onNewQuotes(quote) })
                        }
                    })
                }
            }
        )
    }

    //最新报价数据回调
    fun onNewQuotes(quote: Quote?) {
        // The quote is not stored here; a non-null quote only triggers a full redraw of every row.
        if (quote != null) {
            mAdapter.notifyDataSetChanged()
        }
    }

    val categorys: ArrayList<Category> = ArrayList()
    override fun onDestroy() {
        super.onDestroy()
        // Unregisters the same accumulated list that was passed to register.
        QuoteProvider.getInstance().unregister(this, categorys)
    }
}
