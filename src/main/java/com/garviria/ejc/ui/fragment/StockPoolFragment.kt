/*
 * Lists the famous stock pools and shows the latest price of each pool's first stock.
 * initStockPool loads the pools and shows them at once. It then hands them to getStocksData, which
 * builds one quote request for all of them, writes the returned prices into the same FamousPool
 * objects and resets the adapter with them. Whichever step ends the chain closes the refresh
 * indicator. Tapping a row or one of its child views opens a teacher page through ARouter, passing
 * the pool id as extra_stock_pool_id.
 */
package com.garviria.ejc.ui.fragment

import android.arch.lifecycle.Lifecycle
import android.net.Uri
import android.support.v7.widget.LinearLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.dx168.gbquote.QuoteProvider
import com.dx168.gbquote.bean.Category
import com.dx168.gbquote.bean.Quote
import com.dx168.gbquote.core.GBResponseHandler
import com.garviria.ejc.R
import com.garviria.ejc.base.BaseFragment
import com.garviria.ejc.bean.NewPriceInfo
import com.garviria.ejc.bean.stock.FamousPool
import com.garviria.ejc.model.filterApiError
import com.garviria.ejc.model.subscribeListResp
import com.garviria.ejc.network.RetrofitManager
import com.garviria.ejc.ui.adapter.StockPoolAdapter
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent
import com.umeng.analytics.MobclickAgent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_stock_pool.view.*

class StockPoolFragment : BaseFragment() {

    lateinit var adapter: StockPoolAdapter

    override fun getLayoutId(): Int {
        return R.layout.fragment_stock_pool
    }

    override fun initView() {
        super.initView()
        val manager =  LinearLayoutManager(context)
        adapter = StockPoolAdapter()
        view!!.recy_famouse.layoutManager = manager
        view!!.recy_famouse.adapter = adapter

        // Child clicks pick the route by view id. sb_look and tv_course open the same route, while
        // tv_pool and tv_column each open a different one. Any other child id does nothing, and
        // only sb_look also logs an analytics event.
        adapter.setOnItemChildClickListener { adapter, view, position ->
            val famousPool = adapter.getItem(position) as FamousPool
            when(view.id){
                R.id.sb_look -> {
                    MobclickAgent.onEvent(context, "ClickedLookTeacherInStockPoolPage", "股池-查看老师")
                    ARouter.getInstance().build(Uri.parse("/famous/teacher/0")).withLong("extra_stock_pool_id", famousPool.id).navigation()
                }
                R.id.tv_pool -> {
                    ARouter.getInstance().build(Uri.parse("/famous/teacher/2")).withLong("extra_stock_pool_id", famousPool.id).navigation()
                }
                R.id.tv_course -> {
                    ARouter.getInstance().build(Uri.parse("/famous/teacher/0")).withLong("extra_stock_pool_id", famousPool.id).navigation()
                }
                R.id.tv_column -> {
                    ARouter.getInstance().build(Uri.parse("/famous/teacher/1")).withLong("extra_stock_pool_id", famousPool.id).navigation()
                }
            }
        }

        // A tap on the row itself acts like sb_look: it logs the same event and opens the same
        // route.
        adapter.setOnItemClickListener { adapter, view, position ->
            MobclickAgent.onEvent(context, "ClickedLookTeacherInStockPoolPage", "股池-查看老师")
            val famousPool = adapter.getItem(position) as FamousPool
            ARouter.getInstance().build(Uri.parse("/famous/teacher/0")).withLong("extra_stock_pool_id", famousPool.id).navigation()
        }

        // Pull-to-refresh reloads the whole pool list. The refresh indicator is finished once the
        // price query answers, or at once when the list is empty or cannot be had.
        view!!.smart.setOnRefreshListener { initStockPool() }
        initStockPool()
    }

    private  fun initStockPool(){
        //获取石池信息 获取名股池列表
        RetrofitManager.model.getFamousPool().bindUntilEvent(this, Lifecycle.Event.ON_DESTROY).filterApiError().subscribeOn(Schedulers.io()).subscribeListResp({
            // The list shows before prices arrive, so rows appear even if the quote query fails. A
            // later success replaces the data with the priced objects.
            adapter.setNewData(it)
            if(it.isNotEmpty()){
                getStocksData(it as ArrayList<FamousPool>)
            } else {
                view!!.smart.finishRefresh()
            }
        },{
            LogUtils.e(it)
            view!!.smart.finishRefresh(false)
        })
    }

    // Queries the latest price of each pool's first stock and shows it in the list
    private fun getStocksData(famousPools: ArrayList<FamousPool>){
        val categories = ArrayList<Category>()
        for (i in 0 until famousPools.size){
            // Each stockCode is split on dots, and its first two parts go into the Category with
            // the stock name. For example, "ABC.XY" gives "ABC" and "XY". Every pool needs at
            // least one stock and every code needs a dot, or the indexing throws.
            categories.add(Category(famousPools[i].stocks[0].stockCode.split(".")[0],famousPools[i].stocks[0].stockCode.split(".")[1],famousPools[i].stocks[0].stockName))
        }
        QuoteProvider.getApi().queryAlllastPrice(this,Category.getUnsubscribeRequestParams(categories)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : GBResponseHandler<NewPriceInfo<Quote>>() {
            override fun onSuccess(response: NewPriceInfo<Quote>) {
                for (i in 0 until famousPools.size){
                    for (j in 0 until response.datas.size){
                        // Matches the whole stockCode against the quote's i field. A pool with no
                        // match keeps its previous newPrice, and if several quotes match, the last
                        // one wins.
                        if(famousPools[i].stocks[0].stockCode==response.datas[j].i){
                            famousPools[i].stocks[0].newPrice = response.datas[j].latestPx
                        }
                    }
                }
                adapter.setNewData(famousPools)
                view!!.smart.finishRefresh()
            }

            override fun onFailure(e: Throwable?) {
                // Uses ?. here, so if the fragment's view is gone when the quote query fails,
                // closing the indicator is skipped instead of throwing.
                view?.smart?.finishRefresh(false)
                super.onFailure(e)
            }
        })
    }
}
