/*
 * Builds the home screen: a header of diagnostic counts, top stocks and questions, plus one of
 * three child fragments chosen by tab. initView wires the click handlers and tabs, registers with
 * EventBus and calls loadData, which starts three separate requests. Each request is bound until
 * ON_DESTROY. Pull-to-refresh, a regained network, login, logout and the fragment becoming visible
 * all run these requests again. Shared state links the methods: currentTab picks the child to
 * refresh, todayNum and totalNum feed a five-second counter posted on handler, and categorys holds
 * the quote registration that must be undone before it is replaced and again in onDestroy.
 */
package com.garviria.ejc.ui.fragment

import android.annotation.SuppressLint
import android.arch.lifecycle.Lifecycle
import android.support.design.widget.AppBarLayout
import android.support.design.widget.CoordinatorLayout
import android.support.v4.app.Fragment

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.TimeUtils
import com.dx168.gbquote.QuoteProvider
import com.dx168.gbquote.bean.Category
import com.dx168.gbquote.bean.Quote
import com.dx168.gbquote.quote.OnQuoteListener
import com.dx168.ktx.view.showElseGone
import com.orhanobut.hawk.Hawk
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.garviria.ejc.R
import com.garviria.ejc.base.BaseFragment
import com.garviria.ejc.bean.resp.ADSBean
import com.garviria.ejc.business.getCurrentUser
import com.garviria.ejc.model.bean.LoginEvent
import com.garviria.ejc.model.bean.LogoutEvent
import com.garviria.ejc.model.bean.NetWorkChangeEvent
import com.garviria.ejc.model.bean.StockTop
import com.garviria.ejc.model.bean.User
import com.garviria.ejc.model.filterApiError
import com.garviria.ejc.model.subscribeBy
import com.garviria.ejc.model.subscribeListResp
import com.garviria.ejc.network.RetrofitManager
import com.garviria.ejc.ui.activity.MainActivity
import com.garviria.ejc.ui.dialog.AdDialog
import com.garviria.ejc.ui.dialog.UserAgreementDialog1
import com.garviria.ejc.utils.FragmentShowHelper
import com.garviria.ejc.utils.setImageUrl
import com.garviria.ejc.utils.transFerToWhere
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent
import com.umeng.analytics.MobclickAgent

import io.reactivex.Flowable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.fragment_home.view.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeFragment : BaseFragment() {
    override fun getLayoutId(): Int
        = R.layout.fragment_home
    /**
     * Only the three tab listeners in initFragment set this value, and only the pull-to-refresh
     * handler reads it; the start value 0 matches the child fragment shown first.
     */
    private var currentTab = 0 // 0 opportunityFragment，1 latestNewsFragment，2 hotshotHighlightFragment
    private var showHelper: FragmentShowHelper? = null
    /**
     * Each child field is filled by initFragment or by onAttachFragment; onAttachFragment only
     * fills a field that is still null.
     */
    private var opportunityFragment: OpportunityFragment? = null
    private var latestNewsFragment: LatestNewsFragment? = null
    private var hotshotHighlightFragment: HotshotHighlightFragment? = null
    /**
     * Holds the last getTop3 result, which is passed to setTopStockDetail with every incoming
     * quote.
     */
    var stockTops: List<StockTop>? = null

    /**
     * setupViews and initFragment dereference view!!, so they need the root view to exist already.
     * The ad request starts either from setupViews, when agreement is already stored in Hawk, or
     * later from the OK callback set on MainActivity's userAgreementDialog.
     */
    override fun initView() {
        super.initView()
        setupViews()
        initFragment()
        EventBus.getDefault().register(this)
        // With no current user the avatar is not set here, so the layout's own image stays.
        User.getCurrentUser()?.let {
            view!!.iv_head.setImageUrl(
                it.avatar,
                R.drawable.ic_head_logout
            )
        }
        // 协议弹窗底部点击同意后，加载公告弹窗
        (this.context as MainActivity).userAgreementDialog?.setOnClickListener(object : UserAgreementDialog1.OnOkClickListener {
            override fun showAdDialog() {
                // 获取后台配置，看是否展示公告
                initAdDialog()
            }
        })
        loadData()
    }

    /**
     * The three requests run independently, and only getToday's callbacks call finishRefresh, so
     * the refresh indicator stops on the outcome of that request alone.
     */
    private fun loadData() {
        initDiagnostic()
        initDiagnosticStockInfo()
        initTopQuote()
    }


    private fun setupViews() {
        // The header data reloads first, then only the visible child is refreshed; a currentTab
        // outside 0..2 refreshes no child.
        view!!.smart.setOnRefreshListener {
            loadData()
            when (currentTab) {
                0 -> opportunityFragment?.refreshData()
                1 -> latestNewsFragment?.refreshData()
                2 -> hotshotHighlightFragment?.refreshData()
            }
        }
        view!!.iv_head.setOnClickListener {
            ARouter.getInstance().build("/app/mine").navigation()
            MobclickAgent.onEvent(this.context,"ClickedPersonalCenterInHomePage","首页-个人中心")//友盟埋点--首页-个人中心
        }
        view!!.search.setOnClickListener {
            ARouter.getInstance().build("/home/diagnostic/stock").navigation()
            MobclickAgent.onEvent(this.context,"ClickedAIDiagnosisStock","首页-搜索框AI诊股")//友盟埋点--首页-搜索框AI诊股
        }
        view!!.home_head_view.setOnclickDataDiagnostic {
            ARouter.getInstance().build("/home/diagnostic/stock").navigation()
            MobclickAgent.onEvent(this.context,"ClickedAIDiagnosisStock","首页-搜索框AI诊股")//友盟埋点--首页-搜索框AI诊股
        }
        view!!.home_head_view.setOnclickGetBullStock {
            transFerToWhere(context, "linggu")
            MobclickAgent.onEvent(this.context,"ClickMainJRZX","首页-今日智选按钮")//友盟埋点--首页-今日智选按钮
        }
        // A missing key returns null and skips the popup here; only a stored true calls
        // initAdDialog straight away.
        if(Hawk.get<Any>("IS_AGREE_USER_AGREEMENT")!= null && Hawk.get<Any>("IS_AGREE_USER_AGREEMENT") as Boolean) {// 协议弹窗底部点击同意后监听
            initAdDialog()// Hawk没有储值的时候，不能加载公告弹窗
        }
    }

    /**
     * Creates fresh instances of all three children and shows the opportunity child first. Each
     * tab listener turns app bar dragging back on, records currentTab, and then swaps the visible
     * child.
     */
    private fun initFragment() {
        opportunityFragment = OpportunityFragment()
        latestNewsFragment = LatestNewsFragment()
        hotshotHighlightFragment = HotshotHighlightFragment()
        showHelper = FragmentShowHelper(com.hexun.stockspread.R.id.fl_container, childFragmentManager)
        showHelper?.showFragment(opportunityFragment!!)
        view!!.home_tab_view.setThemeChanceOnclickListener {
            initAppBarStatus()
            currentTab = 0
            showHelper?.showFragment(opportunityFragment!!)
        }
        view!!.home_tab_view.setSectorOnclickListener {
            initAppBarStatus()
            currentTab = 1
            showHelper?.showFragment(latestNewsFragment!!)
        }
        view!!.home_tab_view.setMasterHighlights {
            initAppBarStatus()
            currentTab = 2
            showHelper?.showFragment(hotshotHighlightFragment!!)
        }
    }

    /**
     * Receives every child attached through childFragmentManager and keeps it only for a field
     * that is still null, so the instance made in initFragment is kept.
     */
    override fun onAttachFragment(fragment: Fragment) {
        super.onAttachFragment(fragment)
        if (fragment is OpportunityFragment) {
            if (opportunityFragment == null) {
                opportunityFragment = fragment
            }
        } else if (fragment is LatestNewsFragment) {
            if (latestNewsFragment == null) {
                latestNewsFragment = fragment
            }
        } else if (fragment is HotshotHighlightFragment) {
            if (hotshotHighlightFragment == null) {
                hotshotHighlightFragment = fragment
            }
        }
    }

    /**
     * Reads info.data from the popup config; a missing always defaults to true and a missing
     * closable to false. In always mode the popup uses closable as given. Otherwise it is
     * closeable regardless, and it shows only if no Hawk timestamp exists or the stored one is not
     * today: a timestamp from yesterday opens it, while one from this morning does not.
     */
    @SuppressLint("CheckResult")
    fun initAdDialog() {
        RetrofitManager.model.getConfigsByModule("app-tg-ad", "popup")
            .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
            .filterApiError()
            .subscribeOn(Schedulers.io())
            .subscribeBy {
                // always 总是启动
                val info =
                    it.getJSONObject("info").getJSONObject("data")
                val always = info.optBoolean("always", true)
                val closable = info.optBoolean("closable", false)
                if (always) {
                    getFrontPageAds("app-popup", closable)
                } else {
                    // 每天第一次启动时弹出
                    val lastOpenedAt = Hawk.get<Long>("extra_dialog_open_first_per_day")
                    if (lastOpenedAt == null || !TimeUtils.isToday(lastOpenedAt)) {
                        getFrontPageAds("app-popup", true)
                    }
                }
            }
    }

    //type app-popup  app启动公告配置
    private fun getFrontPageAds(type: String, closeable: Boolean) {
        RetrofitManager.model.homeBanner(type)
            .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
            .filterApiError().subscribeBy {
                // An empty list returns before the timestamp is written, so the once-per-day check
                // will try again on the next call. Only the first entry is shown, and a null title
                // is sent to the analytics event as an empty string.
                if (it.info.isEmpty()) return@subscribeBy
                // The timestamp is written in always mode too, so it also affects a later switch
                // to once-per-day.
                Hawk.put("extra_dialog_open_first_per_day", System.currentTimeMillis())
                MobclickAgent.onEvent(context, "OpenMainPopupWindow",it.info[0].title?:"")//友盟埋点--首页弹窗
                AdDialog(context, it.info[0], closeable).show()
            }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNetWorkChangeEvent(event: NetWorkChangeEvent) {
        // Reloads for any network type except unknown and none, comparing by the enum's name
        // string.
        if (event.type != NetworkUtils.NetworkType.NETWORK_UNKNOWN.name && event.type != NetworkUtils.NetworkType.NETWORK_NO.name)
            loadData()
    }

    private fun initDiagnostic() {
        getToday()
    }

    //1.请求api获取
    private fun getToday() {
        // The server value is divided by 100 with Long division, e.g. 12345 becomes 123. todayNum
        // is stored before getTotalNum is chained, so the total is requested only after today's
        // count succeeds. On error the header shows "----", the refresh ends as failed, and no
        // total is requested.
        RetrofitManager.model.getToday().bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
            .subscribeBy(onError = {
                view!!.home_head_view.setTodayDiagnosticStock("----")
                view!!.smart.finishRefresh(false)
            }) {
                todayNum = it.result.data.toLong() / 100
                view!!.home_head_view.setTodayDiagnosticStock((it.result.data.toLong() / 100).toString())
                getTotalNum()
                view!!.smart.finishRefresh(true)
            }
    }

    //1-2. 请求api获取
    private fun getTotalNum() {
        RetrofitManager.model.getTotal().bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
            .subscribeBy(onError = {
                view!!.home_head_view.setTotalDiagnosticStock("----")
            }) {
                // The counter starts only when both counts are non-zero. Example: the header shows
                // 123 at load; after 5 s the runnable shows 123 again and stores 124, because it
                // post-increments, and after 10 s it shows 124.
                totalNum = it.result.data.toLong() / 100
                view!!.home_head_view.setTotalDiagnosticStock((it.result.data.toLong() / 100).toString())
                if (todayNum != 0L && totalNum != 0L) {
                    // 避免重复投递导致计数加速
                    handler.removeCallbacks(selectStockNumRunnable)
                    handler.postDelayed(selectStockNumRunnable, 5000)
                }
            }
    }

    //每隔5秒增加一次
    private var todayNum: Long = 0
    private var totalNum: Long = 0
    /**
     * Reposts itself every 5 s until getTotalNum or onDestroy removes it from handler.
     */
    private var selectStockNumRunnable: Runnable = object : Runnable {
        override fun run() {
            view!!.home_head_view.setTodayDiagnosticStock(todayNum++.toString())
            view!!.home_head_view.setTotalDiagnosticStock(totalNum++.toString())
            handler.postDelayed(this, 5000)
        }
    }


    /**
     * Read by initTopQuote and onDestroy; the old list is unregistered before it is cleared and
     * rebuilt.
     */
    val categorys = ArrayList<Category>()
    private fun initTopQuote() {
        RetrofitManager.model.getTop3().bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
            .subscribeListResp {
                stockTops = it
                QuoteProvider.getInstance().unregister(this, categorys)
                categorys.clear()
                view!!.home_head_view.setTopStockTitle(it)
                // Adds one Category per StockTop market, in list order; the index is not used.
                it.forEachIndexed { _, stockTop ->
                    categorys.add(Category(stockTop.market))
                }
                QuoteProvider.getInstance().register(this, categorys, object : OnQuoteListener {
                    override fun onNewQuote(quote: Quote) {
                        // Updates reach the view through handler.post rather than directly from
                        // the listener.
                        handler.post {
                            view!!.home_head_view.setTopStockDetail(quote, stockTops)
                        }
                    }
                })
            }
    }

    /**
     * An empty list leaves the header unchanged, and errors are ignored.
     */
    private fun initDiagnosticStockInfo() {
        RetrofitManager.model.getDiagnosticStockQuestion(null, 0)
            .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
            .subscribeBy(onError = {
            }) {
                if (it.info.list.size == 0) {
                    return@subscribeBy
                }
                view!!.home_head_view.setOneToOneDiagnosticStock(it.info.list)
            }
    }

    /**
     * Same homeBanner request as getFrontPageAds, but returns just the info list as a Flowable for
     * the caller to subscribe to.
     */
    private fun getFrontPageAdsFlowable(type: String): Flowable<List<ADSBean>> {
        return RetrofitManager.model.homeBanner(type)
            .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
            .filterApiError().map {
                return@map it.info
            }
    }

    /**
     * The badge is visible only when show is true; its text is set either way.
     */
    fun shouldShowRedPushedMsg(show: Boolean, num: Int) {
        view!!.tv_news_num.showElseGone {
            show
        }
        view!!.tv_news_num.text = num.toString()
    }

    /**
     * Installs a drag callback that always allows dragging. The cast needs the app bar's behavior
     * to be an AppBarLayout.Behavior, and this runs on every tab switch.
     */
    private fun initAppBarStatus() {
        val behavior = (view!!.appbar_community.layoutParams as CoordinatorLayout.LayoutParams).behavior
        (behavior as AppBarLayout.Behavior).setDragCallback(object :
            AppBarLayout.Behavior.DragCallback() {
            override fun canDrag(appBarLayout: AppBarLayout): Boolean {
                return true
            }
        })
    }

    /**
     * Becoming visible runs the same three requests as loadData; becoming hidden pauses
     * GSYVideoManager playback.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            initDiagnostic()
            initDiagnosticStockInfo()
            initTopQuote()
        } else {
            GSYVideoManager.onPause()
        }
    }

    /**
     * Stops the counter and drops the quote registration; the Rx requests end through their
     * ON_DESTROY binding.
     */
    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacks(selectStockNumRunnable)
        QuoteProvider.getInstance()
            .unregister(this, categorys)
    }

    /**
     * The event defaults to null, so this can also be called directly. It refreshes the avatar and
     * reloads the header.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginEvent(event: LoginEvent? = null) {
        LogUtils.e("收到登录成功事件")
        User.getCurrentUser()?.let {
            view!!.iv_head.setImageUrl(
                it.avatar,
                R.drawable.ic_head_logout
            )
        }
        loadData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWechatLoginOut(event: LogoutEvent) {
        LogUtils.e("收到登出事件")
        view!!.iv_head.setImageResource(R.drawable.ic_head_logout)
        loadData()
    }

}
