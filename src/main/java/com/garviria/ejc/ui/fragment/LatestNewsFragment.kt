/*
 * Shows the latest news as a list paged by offset. refreshData resets page to 0 and replaces the
 * adapter's data, while each pull-up calls loadData to append the page at page *
 * DEFAULT_PAGE_SIZE. A page with fewer than DEFAULT_PAGE_SIZE items puts the smart layout into its
 * no-more-data state.
 */
package com.garviria.ejc.ui.fragment

import android.arch.lifecycle.Lifecycle
import android.support.v7.widget.LinearLayoutManager
import com.garviria.ejc.R
import com.garviria.ejc.base.BaseFragment
import com.garviria.ejc.base.DEFAULT_PAGE_SIZE
import com.garviria.ejc.model.bindUntilEvent
import com.garviria.ejc.model.filterApiError
import com.garviria.ejc.model.subscribeBy
import com.garviria.ejc.network.RetrofitManager
import com.garviria.ejc.ui.adapter.LatestNewsAdapter
import kotlinx.android.synthetic.main.fragment_latest_news.*

class LatestNewsFragment : BaseFragment() {
    override fun getLayoutId(): Int {
        return R.layout.fragment_latest_news
    }

    // Created on first access, which happens in initView.
    val mAdapter: LatestNewsAdapter by lazy { LatestNewsAdapter() }

    override fun initView() {
        recycler_view.layoutManager = LinearLayoutManager(mActivity)
        recycler_view.adapter = mAdapter
        smart.setOnLoadmoreListener { loadData() }
        refreshData()
    }

    private var page = 0
    fun refreshData() {
        page = 0
        loadData(false)
    }

    // The default of true makes the load-more listener append. refreshData passes false so the
    // result replaces the list.
    fun loadData(loadMore: Boolean = true) {
        RetrofitManager.model.getLatestNews(page * DEFAULT_PAGE_SIZE)
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .filterApiError()
                .subscribeBy(onError = {
                    smart.finishLoadmore()
                }) {
                    // Advances on every successful response, even an empty one, so the next
                    // request moves past this offset.
                    page++
                    if (it.info.list.isEmpty() || it.info.list.size < DEFAULT_PAGE_SIZE) smart.finishLoadmoreWithNoMoreData()

                    // This call comes after the no-more-data call above, which runs whenever the
                    // list is empty or short.
                    if (it.info.list.size == 0) smart.finishLoadmore()
                    else {
                        if (loadMore) mAdapter.addData(it.info.list)
                        else mAdapter.setNewData(it.info.list)
                        smart.finishLoadmore()
                    }


                }

    }
}
