/*
 * Shows a teacher's list of stock-diagnosis questions in a pull-to-refresh list, headed by a
 * served-people count that keeps ticking up. initView starts the first page request, then builds
 * the adapter, header and refresh listeners; every non-empty page is passed to getStocksData,
 * which fetches latest quotes, writes each item's name and gain, and then replaces or appends the
 * list. loadQuestionListCount is the one value that refresh, load-more and the quote callbacks
 * share, and it decides both the request offset and replace-versus-append. The fragment must be
 * hosted by TeacherDetailActivity, which supplies the teacher id and the starting count.
 */
package com.garviria.ejc.ui.fragment

import android.arch.lifecycle.Lifecycle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.dx168.gbquote.QuoteProvider
import com.dx168.gbquote.bean.Category
import com.dx168.gbquote.core.GBResponseHandler
import com.garviria.ejc.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.garviria.ejc.base.BaseFragment
import com.garviria.ejc.bean.NewPriceInfo
import com.garviria.ejc.bean.QuoteData
import com.garviria.ejc.model.bean.DiagnosticStockQuestionListInfo
import com.garviria.ejc.model.subscribeBy
import com.garviria.ejc.network.RetrofitManager
import com.garviria.ejc.ui.activity.TeacherDetailActivity
import com.garviria.ejc.ui.adapter.DiagnosticStockQuestionAdapter
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import android.net.Uri

class DiagnosticStockListFragment : BaseFragment() {

    /**
     * Created in initView; null until then, which is why the header and click wiring use safe
     * calls.
     */
    private var diagnosticStockQuestionAdapter: DiagnosticStockQuestionAdapter? = null
    /**
     * Header text view, kept so the ticking runnable can rewrite it after initRvHead has run.
     */
    var tv_total_service: TextView? = null


    override fun initView() {
        super.initView()

        // Only starts the request; the list is filled later by getStocksData once quotes return.
        getDiagnosticStockQuestionInfo()

        diagnosticStockQuestionAdapter = DiagnosticStockQuestionAdapter()
        view!!.findViewById<RecyclerView>(R.id.rv_diagnostic_stock_list).adapter = diagnosticStockQuestionAdapter
        view!!.findViewById<RecyclerView>(R.id.rv_diagnostic_stock_list).layoutManager = LinearLayoutManager(context)

        diagnosticStockQuestionAdapter?.setOnItemChildClickListener { adapter, view, position ->
            val stockListInfo = adapter.getItem(position) as DiagnosticStockQuestionListInfo

            // Only clicks on the stock name, code or gain views open the detail screen; other
            // child clicks do nothing.
            if (view.id == com.hexun.stockspread.R.id.tv_stock_name
                            || view.id == com.hexun.stockspread.R.id.tv_stock_code
                            || view.id == com.hexun.stockspread.R.id.tv_up
                            || view.id == com.hexun.stockspread.R.id.view_up) {

                // The stockId is CODE.MARKET; the stock screen takes the MARKET.CODE id.
                val stockCodeStr = stockListInfo.stockId?.split(".")
                // Building a Category from the two parts yields the id form the detail route
                // expects; stock_name goes along as an extra.
                ARouter.getInstance()
                        .build(Uri.parse("/stockdetail/" + Category(stockCodeStr?.get(0), stockCodeStr?.get(1), "").id))
                        .withString("stock_name", stockListInfo.stockName)
                        .navigation()

            }
        }

        initRvHead()

        setUpRefreshAndDownLoad()

    }

    /**
     * Seeded from the host activity in initRvHead, then raised by one on each run of
     * numberIncreaseRunnable.
     */
    var diagnoseCount = 0

    private fun initRvHead() {
        val headView = layoutInflater.inflate(R.layout.item_diagnostic_stock_list, null)
        diagnosticStockQuestionAdapter?.addHeaderView(headView)

        tv_total_service = headView.findViewById<TextView>(R.id.tv_total_service)

        // Casting the context means a host other than TeacherDetailActivity throws
        // ClassCastException here.
        diagnoseCount = (context as TeacherDetailActivity).diagnoseCount

        // The count sits inside a font tag so Html.fromHtml renders it in a different color from
        // the label.
        val serviceTeacherCount = "累计服务诊股人数：<font color=\"#FB2937\">$diagnoseCount</font>"
        tv_total_service?.setText(Html.fromHtml(serviceTeacherCount))

        // The first tick waits 6 seconds; after that the runnable reschedules itself every 4
        // seconds.
        handler.postDelayed(numberIncreaseRunnable, 6 * 1000)
    }

    // Raises the displayed service count by one every 4 seconds
    private val numberIncreaseRunnable = object : Runnable {
        override fun run() {
            diagnoseCount++
            val serviceTeacherCount = "累计服务诊股人数：<font color=\"#FB2937\">$diagnoseCount</font>"
            tv_total_service?.setText(Html.fromHtml(serviceTeacherCount))
            // Posting itself again keeps the loop going for as long as the handler runs it.
            handler.postDelayed(this, 4 * 1000)
        }
    }

    /**
     * Refresh path: always asks for offset 0.
     */
    private fun getDiagnosticStockQuestionInfo() {
         RetrofitManager.model
                 .getDiagnosticStockQuestion((context as TeacherDetailActivity).teacherId, 0)
                 .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                 .subscribeBy(onError = {
                     view!!.findViewById<SmartRefreshLayout>(R.id.smart).finishLoadmore()
                     view!!.findViewById<SmartRefreshLayout>(R.id.smart).finishRefresh()

                 }, onNext = {
                     loadQuestionListCount = 1
                     if (!it.info.list.isNullOrEmpty()) {
                        getStocksData(it.info.list!!)
                     } else {
                         // An empty first page only stops the refresh spinner; the adapter keeps
                         // its current data.
                         view!!.findViewById<SmartRefreshLayout>(R.id.smart).finishRefresh()
                     }
                 })
    }

    /**
     * Page counter. The refresh path sets it to 1, and each non-empty load-more page raises it by
     * one (lowered again when that page's quotes fail); it is both the offset multiplier and the
     * replace-or-append switch in getStocksData.
     */
    private var loadQuestionListCount: Int = 0

    /**
     * Offset is counter times 10: after a refresh (counter 1) the next request asks for offset 10;
     * if that page is non-empty the counter becomes 2, so getStocksData appends it. If the counter
     * is still 0, the request asks for offset 0 and the page replaces the list.
     */
    private fun getMoreDiagnosticStockQuestionInfo() {
        RetrofitManager.model
                .getDiagnosticStockQuestion((context as TeacherDetailActivity).teacherId, loadQuestionListCount * 10)
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .subscribeBy(onError = {
                    view!!.findViewById<SmartRefreshLayout>(R.id.smart).finishLoadmore()
                    view!!.findViewById<SmartRefreshLayout>(R.id.smart).finishRefresh()

                }, onNext = {
                    if (it.info.list.isNullOrEmpty()) {
                        // An empty page means no more data, so only the load-more state is
                        // finished and the counter stays put.
                        view!!.findViewById<SmartRefreshLayout>(R.id.smart).finishLoadmore()
                    } else {
                        loadQuestionListCount++
                        getStocksData(it.info.list!!)
                    }

                })
    }

    /**
     * categories is built index-aligned with listInfo so quote matches can write back by the same
     * index. Each stockId must contain a dot: get(1) throws on a non-null id without one.
     */
    private fun getStocksData(listInfo: ArrayList<DiagnosticStockQuestionListInfo>) {
        val categories = ArrayList<Category>()

        for (i in 0 until listInfo.size) {
            categories.add(Category(listInfo[i].stockId?.split(".")?.get(0), listInfo[i].stockId?.split(".")?.get(1), ""))
        }

        // Work runs on the io scheduler and results come back on the main thread, so the callbacks
        // can touch views.
        QuoteProvider.getApi().queryAlllastPrice(this, Category.getUnsubscribeRequestParams(categories))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : GBResponseHandler<NewPriceInfo<QuoteData>>() {
                    override fun onSuccess(response: NewPriceInfo<QuoteData>) {
                        // Every item is checked against every quote; items with no match keep
                        // their old name and gain, and if several quotes match, the last one wins.
                        for (i in 0 until listInfo.size) {
                            for (j in 0 until response.datas.size) {
                                // Quotes are matched on the id asked for (MARKET.CODE), which
                                // the reply's i carries.
                                if (categories[i].id == response.datas[j].i) {
                                    listInfo[i].stockName = response.datas[j].n
                                    // r is treated as a fraction: r = 0.0123 gives "1.23".
                                    listInfo[i].stockGain = String.format("%.2f", response.datas[j].r.toDouble() * 100)
                                }
                            }

                        }

                        // The counter is at least 1 by the time quotes return, since refresh sets
                        // it to 1 and load-more raises it first; 1 means replace and anything
                        // higher means append.
                        if (loadQuestionListCount == 1) {
                            view!!.findViewById<SmartRefreshLayout>(R.id.smart).finishRefresh()
                            diagnosticStockQuestionAdapter?.setNewData(listInfo)
                        } else if (loadQuestionListCount> 1){
                            view!!.findViewById<SmartRefreshLayout>(R.id.smart).finishLoadmore()
                            diagnosticStockQuestionAdapter?.addData(listInfo)
                        }
                    }

                    override fun onBizFailure(code: String?, msg: String?, response: NewPriceInfo<QuoteData>?) {
                        // Both states are finished because the failed request may have come from
                        // either refresh or load-more.
                        view!!.findViewById<SmartRefreshLayout>(R.id.smart).finishRefresh()
                        view!!.findViewById<SmartRefreshLayout>(R.id.smart).finishLoadmore()
                        // Undoes the load-more increment so the same offset is asked for again; a
                        // refresh's 1 is left alone.
                        if (loadQuestionListCount > 1) loadQuestionListCount--
                        super.onBizFailure(code, msg, response)
                    }

                    override fun onFailure(e: Throwable?) {
                        // Guards the spinner calls on the refresh layout being found in the view.
                        if (view!!.findViewById<SmartRefreshLayout>(R.id.smart) != null) {
                            view!!.findViewById<SmartRefreshLayout>(R.id.smart).finishRefresh()
                            view!!.findViewById<SmartRefreshLayout>(R.id.smart).finishLoadmore()
                        }
                        // Same rollback as onBizFailure, so a failed quote fetch does not skip a
                        // page.
                        if (loadQuestionListCount > 1) loadQuestionListCount--
                        super.onFailure(e)
                    }
                })
    }

    /**
     * Pull-down calls the first-page request and pull-up calls the offset request; both end in
     * getStocksData.
     */
    private fun setUpRefreshAndDownLoad() {
        view!!.findViewById<SmartRefreshLayout>(R.id.smart).setOnLoadmoreListener(object : OnLoadmoreListener {
            override fun onLoadmore(refreshlayout: RefreshLayout) {
                getMoreDiagnosticStockQuestionInfo()
            }

        })

        view!!.findViewById<SmartRefreshLayout>(R.id.smart).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshlayout: RefreshLayout) {
                getDiagnosticStockQuestionInfo()
            }

        })
    }

    /**
     * Layout must contain the smart refresh layout and the rv_diagnostic_stock_list RecyclerView
     * that this fragment looks up.
     */
    override fun getLayoutId(): Int {
        return R.layout.fragment_diagnostic_stock_list
    }


}
