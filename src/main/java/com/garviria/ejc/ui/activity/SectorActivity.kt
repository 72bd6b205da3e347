/*
 * Lists the stocks of one sector, using the sector id ("bkid") and name ("bkname") from the
 * intent. The sector is fetched once through QuoteProvider and parsed with Gson into Stock rows.
 * Live quotes are subscribed only for the rows currently on screen: first for the top of the list
 * after loading, then again each time scrolling stops. registerStockList holds the current
 * subscription set. Each change unregisters that set before refilling and registering it, and
 * onDestroy releases it. Every incoming quote redraws the list.
 */
package com.garviria.ejc.ui.activity

import android.arch.lifecycle.Lifecycle
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.dx168.gbquote.QuoteProvider
import com.dx168.gbquote.bean.Category
import com.dx168.gbquote.bean.Quote
import com.dx168.gbquote.core.GBResponseHandler
import com.dx168.gbquote.quote.OnQuoteListener
import com.dx168.gbquote.utils.QuoteUtils
import com.google.gson.Gson
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.garviria.ejc.R
import com.garviria.ejc.base.BaseActivity
import com.garviria.ejc.bean.stock.Stock
import com.garviria.ejc.model.bean.SectorDetail
import com.garviria.ejc.ui.adapter.SectorListAdapter
import com.garviria.ejc.ui.widget.DividerItemDecoration
import com.garviria.ejc.ui.widget.showError
import com.garviria.ejc.ui.widget.showLoading
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_sector.*

@Route(path = "/app/sector")
class SectorActivity : BaseActivity(), OnQuoteListener {

    // All loaded stocks in adapter order, so visible positions index straight into it; each
    // successful load appends to it.
    private val stockList = ArrayList<Stock>()
    val adapter: SectorListAdapter by lazy {
        SectorListAdapter()
    }
    private var loadService: LoadService<Any>? = null
    // Exactly the stocks last passed to register, kept so the same set can be unregistered later.
    private val registerStockList = ArrayList<Stock>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sector)
        initView()
        val bkid = intent.getStringExtra("bkid")
        bkid?.let { getData(it) }
        val bkname = intent.getStringExtra("bkname")
        bkname?.let { toolbar_title.text = it }
    }


    fun initView() {
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }

        // Retry rereads "bkid" from the intent and fetches again.
        loadService = LoadSir.getDefault().register(recyclerView, Callback.OnReloadListener { intent.getStringExtra("bkid")?.let { getData(it) } })
        loadService?.showLoading()

        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.addItemDecoration(DividerItemDecoration(this, itemSize = 1f, colorId = R.color.light_gray))
        // The stock id becomes part of the route path ("/stockdetail/<id>"), and the name travels
        // as an extra.
        adapter.setOnItemClickListener { _, _, position ->
            ARouter.getInstance().build(Uri.parse("/stockdetail/${adapter.data[position].id}"))
                    .withString("stock_name", adapter.data[position].stockName).navigation()
        }
        recyclerView.adapter = adapter

        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {//滚动状态改变
                super.onScrollStateChanged(recyclerView, newState)
                // Resubscribing only when scrolling stops avoids churning subscriptions on every
                // scrolled frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val layoutManager = recyclerView.layoutManager
                    if (layoutManager is LinearLayoutManager) {
                        unregister(registerStockList)
                        registerStockList.clear()
                        val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()//获取第一个可见项
                        val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition() //获取最后一个可见项
                        // With no visible rows both positions are -1 (RecyclerView.NO_POSITION),
                        // and the range check below drops that index.
                        for (index in firstVisibleItemPosition..lastVisibleItemPosition) {
                            if (index in 0 until stockList.size) {
                                registerStockList.add(stockList[index])
                            }
                        }
                        register(registerStockList)
                    }
                }
            }

        })
    }

    private fun getData(id: String) {
        // An empty id does nothing, leaving the loading view in place.
        if (id.isNotEmpty()) {
            loadService?.showLoading()
            QuoteProvider.getApi().getSectorData(this, id).bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : GBResponseHandler<String>() {
                        override fun onSuccess(response: String?) {
                            val sector = Gson().fromJson<SectorDetail>(response, SectorDetail::class.java)
                            // A sector with count 0 never reaches showSuccess, so the loading view
                            // stays.
                            if (sector.count > 0) {
                                for (sectorStock in sector.stocks) {
                                    stockList.add(
                                            Stock(
                                                    QuoteUtils.extractMarket(sectorStock.stockid),
                                                    QuoteUtils.extractStockId(sectorStock.stockid),
                                                    sectorStock.stockname
                                            )
                                    )
                                }
                                adapter.setNewData(stockList)
                                loadService?.showSuccess()
                                // The range is inclusive and capped at 10: count 25 subscribes
                                // positions 0..10 (11 stocks). Count 4 asks for 0..4, and the size
                                // check drops index 4, leaving 4 stocks.
                                defaultRegister(0, if (sector.count < 10) sector.count else 10)

                            }
                        }

                        override fun onFailure(t: Throwable?) {
                            loadService?.showError()
                        }

                        override fun onBizFailure(code: String?, msg: String?, response: String?) {
                            loadService?.showError()
                        }

                    })
        }
    }

    // endIndex is inclusive; indices outside stockList are skipped, so callers may pass counts
    // rather than last positions.
    fun defaultRegister(startIndex: Int, endIndex: Int) {
        unregister(registerStockList)
        registerStockList.clear()
        for (index in startIndex..endIndex) {
            if (index in 0 until stockList.size) {
                registerStockList.add(stockList[index])
            }
        }
        register(registerStockList)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases live quotes; the sector request itself is disposed by bindUntilEvent at
        // ON_DESTROY.
        unregister(registerStockList)
    }

    // This activity is passed as the listener, so quotes for these stocks arrive in onNewQuote.
    fun register(list: List<Category>) {
        QuoteProvider.getInstance().register(this, list, this)
    }

    fun unregister(list: List<Category>) {
        QuoteProvider.getInstance().unregister(this, list)
    }


    // Quotes may arrive off the main thread, hence runOnUiThread; the quote's contents are not
    // read here, and each non-null one rebinds every row.
    override fun onNewQuote(quote: Quote?) {
        runOnUiThread {
            if (quote != null) {
                adapter.notifyDataSetChanged()
            }
        }
    }

}
