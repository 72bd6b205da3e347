/*
 * Shows a paged feed of one community's articles, loaded page by page with a timestamp cursor, and
 * opens an article in a web page when it is tapped. initView reads the community id, sets up the
 * list and load-more, and starts the first load. loadServiceData then fills or extends the adapter
 * and drives the refresh layout's indicators. timeStamp links the two: each non-empty page sets it
 * to its last item's timestamp, and the next load-more sends it back as the cursor.
 */
package com.garviria.ejc.ui.fragment

import android.arch.lifecycle.Lifecycle
import android.support.v7.widget.LinearLayoutManager
import com.blankj.utilcode.util.LogUtils
import com.garviria.ejc.R
import com.garviria.ejc.base.BaseFragment
import com.garviria.ejc.base.DEFAULT_PAGE_SIZE
import com.garviria.ejc.base.WebActivity
import com.garviria.ejc.bean.CommunityFeedsInfo
import com.garviria.ejc.model.subscribeListInfoResp
import com.garviria.ejc.network.RetrofitManager
import com.garviria.ejc.ui.adapter.StockHotAdapter
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.fragment_special_column.view.*

class SpecialColumnFragment:BaseFragment() {
    private lateinit var stockHotAdapter: StockHotAdapter
    private var communityId: String? = null
    // Cursor for the next page. It stays null until a non-empty page arrives, so the first call
    // and any early load-more both take the first-page branch.
    private var timeStamp: Long? = null
    override fun getLayoutId(): Int {
        return R.layout.fragment_special_column
    }

    override fun initView() {
        super.initView()
        communityId = arguments?.getString("extra_community_id")
        view!!.rv.layoutManager = LinearLayoutManager(context)
        stockHotAdapter = StockHotAdapter()
        view!!.rv.adapter = stockHotAdapter
        loadServiceData(timeStamp)
        view!!.smart.setOnLoadmoreListener {
            loadServiceData(timeStamp)
        }
        stockHotAdapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position)
            if (item is CommunityFeedsInfo){
                WebActivity.start(context, "https://articles.example/static-page/single/article/index.html?id=${item.body.id}")
                MobclickAgent.onEvent(context, "ClickedLookArticle", "今日热点文章-${item.body.id}")
            }
        }
    }

    // time == null loads the first page, otherwise the page after that timestamp
    private fun loadServiceData(time:Long?){
        // The subscription ends at ON_DESTROY, so results that come back after that never reach
        // the adapter or the view.
        RetrofitManager.model.getCommunityDeeds(communityId, timestamp = time).bindUntilEvent(this, Lifecycle.Event.ON_DESTROY).subscribeListInfoResp({
            val list = it.list
            // An empty page closes load-more with no more data, whether or not a cursor was sent.
            // The adapter keeps what it already shows, and the cursor stays unchanged.
            if (list.isEmpty()) {
                view!!.smart.finishLoadmoreWithNoMoreData()
            } else {
                if (time == null){
                    stockHotAdapter.setNewData(list)
                    view!!.smart.finishRefresh()
                    // A load-more asked while the cursor is still null lands here too.
                    view!!.smart.finishLoadmore()
                    view!!.smart.setEnableLoadmore(true)
                    view!!.smart.resetNoMoreData()
                }else{
                    stockHotAdapter.addData(list)
                    // A short page means the end. For example, 3 items when DEFAULT_PAGE_SIZE is
                    // larger stop further load-more, while a full page leaves it open.
                    if (list.size < DEFAULT_PAGE_SIZE){
                        view!!.smart.finishLoadmoreWithNoMoreData()
                    }else{
                        view!!.smart.finishLoadmore()
                    }
                }
                timeStamp = list[list.size - 1].timestamp
            }
        }, {
            LogUtils.e("loadServiceData", it)
            // Close whichever indicator matches the request that failed; a request without a
            // cursor may also have come from a load-more.
            if (time == null){
                view!!.smart.finishRefresh(false)
                view!!.smart.finishLoadmore(false)
            }else{
                view!!.smart.finishLoadmore(false)
            }
        })
    }
}
