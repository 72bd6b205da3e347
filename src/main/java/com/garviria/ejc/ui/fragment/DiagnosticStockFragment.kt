/*
 * Shows a stock-diagnosis screen with a header (masters row, counters, scrolling broadcast banner)
 * above a paged list of answered questions. initView wires the views once, and initData fires
 * three independent requests; it runs on resume, when the fragment is shown again, and on
 * pull-to-refresh. Each question page gets live quote names and gains before it reaches the
 * adapter, and loadQuestionListCount decides whether that page replaces or appends. Two
 * self-reposting runnables on handler raise the shown counters every 4 and 6 seconds; pause or
 * hide cancels them, and new master data re-arms them.
 */
package com.garviria.ejc.ui.fragment

import android.arch.lifecycle.Lifecycle
import android.graphics.Color
import android.net.Uri
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.dx168.gbquote.QuoteProvider
import com.dx168.gbquote.bean.Category
import com.dx168.gbquote.core.GBResponseHandler
import com.dx168.ktx.view.show
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.superluo.textbannerlibrary.TextBannerView
import com.garviria.ejc.R
import com.garviria.ejc.base.BaseFragment
import com.garviria.ejc.base.DEFAULT_PAGE_SIZE
import com.garviria.ejc.bean.NewPriceInfo
import com.garviria.ejc.bean.QuoteData
import com.garviria.ejc.model.bean.DiagnosticStockMasterInfo
import com.garviria.ejc.model.bean.DiagnosticStockQuestionListInfo
import com.garviria.ejc.model.subscribeBy
import com.garviria.ejc.network.RetrofitManager
import com.garviria.ejc.ui.adapter.DiagnosticStockMasterAdapter
import com.garviria.ejc.ui.adapter.DiagnosticStockQuestionAdapter
import com.garviria.ejc.utils.transFerToWhere
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent
import com.umeng.analytics.MobclickAgent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class DiagnosticStockFragment() : BaseFragment() {
    private var diagnosticStockQuestionAdapter: DiagnosticStockQuestionAdapter? = null
    private var tv_total_online: TextView? = null
    private var tv_online_now: TextView? = null
    private var rv_master_list: RecyclerView? = null
    private var tv_total_service: TextView? = null
    private var tv_broadcast_banner: TextBannerView? = null
    private var diagnosticStockMasterAdapter: DiagnosticStockMasterAdapter? = null
    /**
     * Number of question pages on screen. It is 0 before any load, set to 1 by the first page and
     * raised by 1 for each non-empty extra page. A failed quote lookup lowers it again while it is
     * above 1.
     */
    private var loadQuestionListCount = 0
    /**
     * Displayed service total. getMasterInfo resets it and numberIncreaseRunnable keeps growing it
     * until the next reset.
     */
    private var totalServiceNum = 360000
    /**
     * Master list shared by the adapter and both runnables; the runnables mutate these objects in
     * place.
     */
    private var diagnosticStockMasterInfoList= arrayListOf<DiagnosticStockMasterInfo>()
    /**
     * Filled only while empty, so the banner keeps its first set of messages across later
     * refreshes.
     */
    private var broadcastList= arrayListOf<String>()
    override fun getLayoutId(): Int =R.layout.fragment_diagnostic_stock
    /**
     * initTextView and initRecyclerView both use view!!, so they must run after the layout is
     * inflated.
     */
    override fun initView() {
        super.initView()
        initTextView()
        initRecyclerView()
    }


    /**
     * The three requests are independent and may finish in any order; each updates only its own
     * part of the screen.
     */
    private fun initData() {
        getMasterInfo()
        getDiagnosticStockBroadcast()
        getDiagnosticStockQuestionInfo()
    }

    private fun initTextView() {
        val priceText = SpannableString("￥50元/次")
        // In "￥50元/次" the range 1 to 3 covers indices 1 and 2, the "50", so only the digits are
        // enlarged and coloured.
        priceText.setSpan(AbsoluteSizeSpan(28, true), 1,3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)//价格数字字号为28dp
        priceText.setSpan(ForegroundColorSpan(Color.parseColor("#FF0000")), 1, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)//价格数字设为红色
        view!!.findViewById<TextView>(R.id.tv_price).text = priceText
        view!!.findViewById<TextView>(R.id.tv_i_have_to_ask).setOnClickListener {
            MobclickAgent.onEvent(context, "ClickIHaveToAsk", "大咖-我也要问")
            transFerToWhere(context, "tiwen")
        }
    }

    private fun initRecyclerView() {
        view!!.findViewById<RecyclerView>(R.id.rv_diagnostic_stock).layoutManager = LinearLayoutManager(context)
        diagnosticStockQuestionAdapter = DiagnosticStockQuestionAdapter()
        view!!.findViewById<RecyclerView>(R.id.rv_diagnostic_stock).adapter = diagnosticStockQuestionAdapter
        initRvHead()
        setUpRefreshAndDownLoad()
    }

    private fun initRvHead() {
        // Inflated without a parent; the header becomes the adapter's header row, and the field
        // lookups below reach into it.
        val headView = layoutInflater.inflate(R.layout.item_diagnostic_stock_question_head, null)
        diagnosticStockQuestionAdapter?.addHeaderView(headView)
        tv_total_online = headView.findViewById(R.id.tv_total_online)
        tv_online_now =headView.findViewById(R.id.tv_online_now)
        rv_master_list =headView.findViewById(R.id.rv_master_list)
        tv_total_service =headView.findViewById(R.id.tv_total_service)
        tv_broadcast_banner =headView.findViewById(R.id.tv_broadcast_banner)
        // One listener serves every clickable child of a question row; the clicked view's id picks
        // teacher detail or stock detail.
        diagnosticStockQuestionAdapter?.setOnItemChildClickListener { adapter, view, position ->
            val diagnosticStockQuestionInfo = adapter.getItem(position) as DiagnosticStockQuestionListInfo
            val teacherId = diagnosticStockQuestionInfo.answerer?.id
            if(view.id == com.hexun.stockspread.R.id.civ_teacher||view.id == com.hexun.stockspread.R.id.tv_teacher_name||view.id == com.hexun.stockspread.R.id.tv_time){
                ARouter.getInstance().build(Uri.parse("/app/teacher-detail/MASTER_STOCK_POOL" + "/" + teacherId)).navigation()
            }
            if(view.id == com.hexun.stockspread.R.id.tv_stock_name||view.id == com.hexun.stockspread.R.id.tv_stock_code ||view.id == com.hexun.stockspread.R.id.tv_up||view.id == com.hexun.stockspread.R.id.view_up) {
                // The stockId is CODE.MARKET; the stock screen takes the MARKET.CODE id.
                val stockCodeStr = diagnosticStockQuestionInfo.stockId?.split(".")
                // For a stockId of "X.Y", index 0 becomes the Category code and index 1 the
                // market. The route then uses Category.id and passes the stock name as an extra.
                ARouter.getInstance().build(Uri.parse("/stockdetail/${Category(stockCodeStr?.get(0), stockCodeStr?.get(1), "").id}")).withString("stock_name",diagnosticStockQuestionInfo.stockName).navigation()
            }
        }
        val teacherLayoutManager = LinearLayoutManager(context)
        teacherLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        rv_master_list?.layoutManager =teacherLayoutManager
        diagnosticStockMasterAdapter = DiagnosticStockMasterAdapter()
        rv_master_list?.adapter = diagnosticStockMasterAdapter
        // Tapping a master in the horizontal row opens the same teacher-detail route as tapping a
        // teacher inside a question row.
        diagnosticStockMasterAdapter?.setOnItemClickListener { adapter, view, position ->
            val diagnosticStockMasterInfo = adapter.getItem(position) as DiagnosticStockMasterInfo
            val teacherId  = diagnosticStockMasterInfo.id
            ARouter.getInstance().build(Uri.parse("/app/teacher-detail/MASTER_STOCK_POOL" + "/" + teacherId)).navigation()
        }
    }

    /**
     * Each master response resets the total, redraws the three header counters, replaces the
     * shared master list and restarts both counter runnables.
     */
    private fun getMasterInfo() {
        RetrofitManager.model.getMasterList()
            .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
            .subscribeBy( onError = {
            }, onNext = {
                // Each load starts the total again from 360000, then adds each master's
                // diagnoseIncCount. A master without attrs or without a count adds 0.
                totalServiceNum = 360000
                it.info.forEach {
                    totalServiceNum += (it.attrs?.diagnoseIncCount ?: 0)
                }
                tv_total_online?.text =  Html.fromHtml("合计:<font color=\"#FB2937\">15</font>位")
                tv_online_now?.text =  Html.fromHtml("当前在线:<font color=\"#FB2937\">${it.info.size}</font>位")
                tv_total_service?.text =  Html.fromHtml("累计服务诊股人数：<font color=\"#FB2937\">${totalServiceNum}</font>")
                diagnosticStockMasterInfoList.clear()
                diagnosticStockMasterInfoList.addAll(it.info)
                // 避免重复刷新时同一个 Runnable 被多次排队
                handler.removeCallbacks(numberIncreaseRunnable)
                handler.removeCallbacks(serviceRunnable)
                handler.postDelayed(numberIncreaseRunnable,4000)
                handler.postDelayed(serviceRunnable,6000)
                diagnosticStockMasterAdapter?.setNewData(it.info)
            })
    }
    private fun getDiagnosticStockBroadcast() {
        RetrofitManager.model.getDiagnosticStockBroadcast()
            .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
            .subscribeBy( onError = {
            }, onNext = {
                if(broadcastList.isEmpty()){
                    it.info.forEach {
                        // A null item or null content becomes an empty banner line rather than
                        // being skipped.
                        broadcastList.add(it?.content?:"")
                    }
                    if(!it.info.isEmpty()) {
                        tv_broadcast_banner?.show()
                        tv_broadcast_banner?.setDatas(broadcastList)
                        tv_broadcast_banner?.startViewAnimator()
                    }
                    // With exactly one message the animator is stopped right after starting, so
                    // the single line stays still.
                    if(broadcastList.size ==1){
                        tv_broadcast_banner?.stopViewAnimator()
                    }
                }
            })
    }
    private fun getDiagnosticStockQuestionInfo() {
        // Always asks for the first page (offset 0). On success the count becomes 1, so
        // getStocksData replaces the list instead of appending.
        RetrofitManager.model.getDiagnosticStockQuestion(offset = 0)
            .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
            .subscribeBy( onError = {
                view!!.findViewById<SmartRefreshLayout>(R.id.smart).finishLoadmore()
                view!!.findViewById<SmartRefreshLayout>(R.id.smart).finishRefresh()
            }, onNext = {
                loadQuestionListCount=1
                getStocksData(it.info.list)
            })
    }

    private fun getMoreDiagnosticStockQuestionInfo() {
        // The offset skips the pages already shown: with one page loaded it is
        // 1×DEFAULT_PAGE_SIZE, with two it is 2×DEFAULT_PAGE_SIZE.
        RetrofitManager.model.getDiagnosticStockQuestion(offset = loadQuestionListCount*DEFAULT_PAGE_SIZE)
            .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
            .subscribeBy( onError = {
                view!!.findViewById<SmartRefreshLayout>(R.id.smart).finishLoadmore()
                view!!.findViewById<SmartRefreshLayout>(R.id.smart).finishRefresh()
            }, onNext = {
                if(it.info.list.size == 0){
                    view!!.findViewById<SmartRefreshLayout>(R.id.smart).finishLoadmore()
                }else{
                    // The count rises before quotes arrive; the failure callbacks below undo it if
                    // the quote lookup fails.
                    loadQuestionListCount += 1
                    getStocksData(it.info.list)
                }
            })
    }

    /**
     * Builds one Category per question from its "CODE.MARKET" stockId, asks for last prices for
     * all of them, then copies names and gains into the same question objects before handing them
     * to the adapter.
     */
    private fun getStocksData(listInfo: ArrayList<DiagnosticStockQuestionListInfo>) {
        val list = ArrayList<Category>()
        listInfo.indices.forEach { index ->
            val stockCodeStr = listInfo[index].stockId?.split(".")
            val code = stockCodeStr?.get(0)
            val marketCode = stockCodeStr?.get(1)
            val category = Category(code, marketCode, "")
            list.add(category)
        }
        // The request parameters are built from the whole list, so one quote call covers the page.
        val queryParams =Category.getUnsubscribeRequestParams(list)
        QuoteProvider.getApi().queryAlllastPrice(this, queryParams)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
            .subscribe(object : GBResponseHandler<NewPriceInfo<QuoteData>>() {
                override fun onSuccess(response: NewPriceInfo<QuoteData>) {
                    // Compares every question against every quote entry by Category.id. A question
                    // with no matching entry keeps its old name and gain.
                    listInfo.indices.forEach { index ->
                        response.datas.indices.forEach { index2 ->
                            if (list[index].id == response.datas[index2].i) {
                                listInfo[index].stockName = response.datas[index2].n
                                // The ratio is turned into a percent string with two decimals; for
                                // example, r = 0.0123 gives "1.23".
                                val stockGain = String.format("%.2f", response.datas[index2].r.toDouble() * 100)
                                listInfo[index].stockGain = stockGain
                            }
                        }
                    }
                    when {
                        // A count of 1 means this came from a first-page load, so the refresh
                        // spinner ends and the rows are replaced. A count above 1 means load-more,
                        // so rows are appended.
                        loadQuestionListCount == 1 -> {
                            view!!.findViewById<SmartRefreshLayout>(R.id.smart).finishRefresh()
                            diagnosticStockQuestionAdapter?.setNewData(listInfo)
                        }
                        loadQuestionListCount >1 -> {
                            view!!.findViewById<SmartRefreshLayout>(R.id.smart).finishLoadmore()
                            diagnosticStockQuestionAdapter?.addData(listInfo)
                        }
                    }
                }

                override fun onFailure(e: Throwable?) {
                    view!!.findViewById<SmartRefreshLayout>(R.id.smart).finishRefresh()
                    view!!.findViewById<SmartRefreshLayout>(R.id.smart).finishLoadmore()
                    // This undoes the increment made before the quote call, so the next load-more
                    // asks for the same offset again; a count of 1 is left alone.
                    if (loadQuestionListCount > 1) loadQuestionListCount--
                    super.onFailure(e)
                }

                /**
                 * 包含错误code的失败回调
                 * @param code 错误码
                 * @param msg  错误信息
                 */
                override fun onBizFailure(code: String?, msg: String?, response: NewPriceInfo<QuoteData>?) {
                    view!!.findViewById<SmartRefreshLayout>(R.id.smart).finishRefresh()
                    view!!.findViewById<SmartRefreshLayout>(R.id.smart).finishLoadmore()
                    if (loadQuestionListCount > 1) loadQuestionListCount--
                    super.onBizFailure(code, msg, response)
                }
            })
    }
    /**
     * Every 6 s adds 1 to each master's subscribeCount and redraws the row. It stops reposting
     * itself when the master list is empty.
     */
    private var serviceRunnable = object : Runnable {
        override fun run() {
            if(diagnosticStockMasterInfoList.size > 0){
                diagnosticStockMasterInfoList.forEach {
                    // A null subscribeCount becomes 0 rather than 1; masters without attrs are
                    // left untouched.
                    it.attrs?.subscribeCount = it.attrs?.subscribeCount?.plus(1) ?: 0
                }
                diagnosticStockMasterAdapter?.setNewData( diagnosticStockMasterInfoList)
                handler.postDelayed(this, 6000)
            }

        }
    }

    private fun setUpRefreshAndDownLoad() {
        // Load-more fetches the next offset page. Pull-to-refresh reruns all of initData,
        // including the master and banner requests.
        view!!.findViewById<SmartRefreshLayout>(R.id.smart).setOnLoadmoreListener {
            getMoreDiagnosticStockQuestionInfo()
        }
        view!!.findViewById<SmartRefreshLayout>(R.id.smart).setOnRefreshListener {
            initData()
        }
    }
    /**
     * Every 4 s grows the total by the number of masters and adds 1 to each master's
     * diagnoseCount. Unlike serviceRunnable, it reposts itself even when the list is empty.
     */
    private var numberIncreaseRunnable = object : Runnable {
        override fun run() {
            // With 3 masters and a total of 360000, the text reads 360003 after one tick and
            // 360006 after two.
            totalServiceNum += diagnosticStockMasterInfoList.size
            tv_total_service?.text =  Html.fromHtml("累计服务诊股人数：<font color=\"#FB2937\">${totalServiceNum}</font>")
            if(diagnosticStockMasterInfoList.size > 0){
                diagnosticStockMasterInfoList.forEach {
                    it.attrs?.diagnoseCount = it.attrs?.diagnoseCount?.plus(1) ?: 0
                }
                diagnosticStockMasterAdapter?.setNewData( diagnosticStockMasterInfoList)
            }
            handler.postDelayed(this, 4000)
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        when {
            hidden ->{
                // A null token removes every pending callback on handler, stopping both counter
                // loops while hidden.
                handler.removeCallbacksAndMessages(null)
            }
            else ->{
                // Showing the fragment again reloads everything; getMasterInfo re-arms the
                // runnables.
                initData()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Clears all pending counter ticks so none run while paused; the banner animation is
        // stopped too.
        handler.removeCallbacksAndMessages(null)
        tv_broadcast_banner?.stopViewAnimator()
    }

    override fun onResume() {
        super.onResume()
        // Restarts the banner only when there is more than one message, matching the
        // single-message stop in getDiagnosticStockBroadcast.
        if (broadcastList.size > 1) tv_broadcast_banner?.startViewAnimator()
        // Reloading on every resume also restarts the counter runnables through getMasterInfo.
        initData()
    }
}
