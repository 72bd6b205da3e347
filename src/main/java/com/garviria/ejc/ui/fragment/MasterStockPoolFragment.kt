/*
 * Shows one expert's stock pool as a list with a header holding an update time and a footer
 * holding an apply-to-open button. initView builds the list first and then loads the pool for the
 * host activity's teacherId, because the load's callbacks write into the adapter. The server's
 * pool items become quote categories by splitting each stockCode on ".". One batch price query
 * then fills each item's newPrice before the same list is handed to the adapter.
 */
package com.garviria.ejc.ui.fragment

import android.arch.lifecycle.Lifecycle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.view.View
import android.widget.TextView

import com.dx168.gbquote.QuoteProvider
import com.dx168.gbquote.bean.Category
import com.dx168.gbquote.bean.Quote
import com.dx168.gbquote.core.GBResponseHandler
import com.garviria.ejc.R
import com.garviria.ejc.base.BaseFragment
import com.garviria.ejc.bean.NewPriceInfo
import com.garviria.ejc.bean.stock.FamousPool
import com.garviria.ejc.model.bindUntilEvent
import com.garviria.ejc.model.filterApiError
import com.garviria.ejc.model.subscribeListResp
import com.garviria.ejc.network.RetrofitManager
import com.garviria.ejc.ui.activity.TeacherDetailActivity
import com.garviria.ejc.ui.adapter.MasterStockPoolAdapter
import com.garviria.ejc.utils.TimeFormatUtils
import com.garviria.ejc.utils.transFerToWhere
import com.umeng.analytics.MobclickAgent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 专家具体的股票池
 */
class MasterStockPoolFragment : BaseFragment() {
    /**
     * Created in initRecyclerView; the rest of the fragment reaches it with null-safe calls.
     */
    private var masterStockPoolAdapter: MasterStockPoolAdapter? = null
    override fun getLayoutId(): Int = R.layout.fragment_master_stock_pool

    /**
     * Shows the device clock at the moment the header is built, not a time from the server.
     */
    private var tv_update_time: TextView? = null//更新时间

    private var tv2_open_power: TextView? = null//申请开通
    private var tv_open_button: TextView? = null
    /**
     * 个数
     */
    var tv_open_num: TextView? = null

    /**
     * initRecyclerView must run before loadDetailStock, since the loaded data ends up in
     * masterStockPoolAdapter.
     */
    override fun initView() {
        super.initView()
        initRecyclerView()
        // Requires the host activity to be TeacherDetailActivity, or the cast throws. A null teacherId
        // falls back to pool id 0.
        loadDetailStock((context as TeacherDetailActivity).teacherId?.toLong() ?: 0L)
    }


    private fun initRecyclerView() {
        var rvStockPool: RecyclerView? = null
        masterStockPoolAdapter = MasterStockPoolAdapter()
        // The adapter is attached after this lookup, and the layout manager after a second lookup
        // of the same id.
        rvStockPool = view!!.findViewById<RecyclerView>(R.id.rv_master_stock_pool)
        rvStockPool!!.apply {
            adapter = masterStockPoolAdapter
        }
        rvStockPool = view!!.findViewById<RecyclerView>(R.id.rv_master_stock_pool)
        rvStockPool!!.apply {
            layoutManager = LinearLayoutManager(this@MasterStockPoolFragment.context)
        }

        initRvHead()
        initRvFoot()
    }

    private fun initRvHead() {
        val headView: View = layoutInflater.inflate(R.layout.item_master_stock_pool_head, null)

        masterStockPoolAdapter?. let{
            it.addHeaderView(headView)
        }

        tv_update_time = headView.findViewById<TextView>(R.id.tv_update_time)
        tv_update_time?. apply{
            text = "更新时间："+TimeFormatUtils.getMonthDayHourMin(System.currentTimeMillis())
        }
    }

    private fun initRvFoot() {
        val footView: View = layoutInflater.inflate(R.layout.item_master_stock_pool_foot, null)

        masterStockPoolAdapter?. let{
            it.addFooterView(footView)
        }

        // This id is taken from the com.hexun.stockspread resource class rather than this app's R.
        tv_open_num = footView.findViewById(com.hexun.stockspread.R.id.tv_open_num)
        tv2_open_power = footView.findViewById(R.id.tv2_open_power)
        tv_open_button = footView.findViewById(R.id.tv_open_button)
        tv2_open_power?. apply{
            text = Html.fromHtml("<font color=\"#FF2A2A\">点击按钮</font><font color=\"#424242\">申请开通</font>")

        }

        // Each tap logs an analytics event and then navigates using the "linggu" key.
        tv_open_button?. setOnClickListener{
            MobclickAgent.onEvent(
                context,
                "ClickOpenBullStockPrivilege",
                "申请开通牛股特权"
            )
            transFerToWhere(context, "linggu")
        }
    }

    /**
     * On failure the error handler does nothing, so the list keeps only its header and footer. An
     * empty result also skips the price query.
     */
    private fun loadDetailStock(id:Long){
        val flow = RetrofitManager.model.getStockPool(id)
            .filterApiError()

        flow.bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
        .subscribeListResp({
            if (!it.isEmpty())
                getStocksData(it)
        }, {})
    }

    /**
     * Each stockCode must be non-null and contain a dot. For example, "600000.SH" becomes
     * Category("600000", "SH", name), and list[i] stays index-aligned with listInfo[i].
     */
    private fun getStocksData(listInfo: List<FamousPool.StockPool>) {
        val list = ArrayList<Category>()
        listInfo.indices.forEach { i ->
            val bean = listInfo[i]//访问实体类
            val stockCode =bean.stockCode!!.split(".")
            list.add(Category(
                stockCode[0],
                stockCode[1],
                bean.stockName))
        }

        // Requests the latest price of every category in one call, running on the IO scheduler
        // with the result delivered on the main thread.
        QuoteProvider.getApi().queryAlllastPrice(this, Category.getUnsubscribeRequestParams(list))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : GBResponseHandler<NewPriceInfo<Quote>>() {
                override fun onSuccess(response: NewPriceInfo<Quote>) {
                    // Matches by id with a nested scan over quotes. An item with no matching quote
                    // keeps its previous newPrice, and when ids repeat the last match wins.
                    listInfo.indices.forEach { i ->
                        response.datas.indices.forEach { j ->
                            if (list[i].id == response.datas[j].i) {
                                listInfo[i].newPrice=
                                    response.datas[j].latestPx
                            }
                        }
                    }

                    // The adapter receives the same item objects that were just changed in place.
                    // This only happens when the price query succeeds.
                    masterStockPoolAdapter?. setNewData(listInfo)
                }
            })

    }
}
