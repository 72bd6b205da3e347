/*
 * Shows the user's favorite stocks with live quotes, plus a header card filled from a separate
 * request. loadData is the single refresh path. It runs on resume, when the fragment becomes
 * visible again, on a FavorStocksChangedEvent and on a LoadSir retry. It first renders the list
 * cached in StockService, then replaces it with the server list and writes that back to
 * StockService. The favorStocks list feeds the adapter, the quote subscription and the edit
 * screen, and both requests are bound to the fragment's ON_DESTROY.
 */
package com.garviria.ejc.ui.fragment

import android.arch.lifecycle.Lifecycle
import android.net.Uri
import android.support.v4.content.ContextCompat
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View

import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dx168.gbquote.QuoteProvider
import com.dx168.gbquote.quote.OnQuoteListener
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.garviria.ejc.R
import com.garviria.ejc.base.BaseFragment
import com.garviria.ejc.bean.stock.FavorStock
import com.garviria.ejc.business.StockService
import com.garviria.ejc.business.currentUser
import com.garviria.ejc.business.reportUserActivities
import com.garviria.ejc.model.bean.FavorStocksChangedEvent
import com.garviria.ejc.model.bean.User
import com.garviria.ejc.model.subscribeBy
import com.garviria.ejc.model.subscribeListInfoResp
import com.garviria.ejc.network.RetrofitManager
import com.garviria.ejc.ui.adapter.StockListAdapter
import com.garviria.ejc.ui.widget.DividerItemDecoration
import com.garviria.ejc.ui.widget.showError
import com.garviria.ejc.ui.widget.showLoading
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.fragment_favor_stock.*

import java.io.Serializable

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FavorStockFragment : BaseFragment() {
    private var adapter: StockListAdapter? = null
    private var loadService: LoadService<Any>? = null
    /**
     * One list shared by the adapter, the quote subscription and the edit screen; loadData clears
     * and refills it in place rather than replacing the reference.
     */
    private val favorStocks = mutableListOf<FavorStock>()
    override fun initView() {
        super.initView()
        // The safe call on currentUser means the activity is reported only when someone is logged
        // in; navigation happens either way.
        sina_web.setOnClickListener {
            User.currentUser?.reportUserActivities("AI")
            ARouter.getInstance().build(Uri.parse("/aidiagnosisstock/")).navigation()
            MobclickAgent.onEvent(context, "ClickMarketZXZG", "行情-自选诊股")
        }
        // mutableListOf yields an ArrayList, which is what lets the Serializable cast succeed when
        // the current list is handed to the edit screen.
        tv_edit.setOnClickListener {
            ARouter.getInstance().build("/editstocks/")
                    .withSerializable("favor_stocks", favorStocks as Serializable)
                    .navigation()

        }
        // Adding a stock needs a session, so a guest is sent to login instead of search.
        layout_add_stock.setOnClickListener {
            if (User.currentUser == null) {
                ARouter.getInstance().build(Uri.parse("/app/login")).navigation()
            } else {
                ARouter.getInstance().build(Uri.parse("/app/stock-search")).navigation()
            }
        }
        // Stays hidden until showData knows whether the list is empty.
        layout_add_stock.visibility = View.GONE
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.addItemDecoration(DividerItemDecoration(context, itemSize = 1.0f,
                colorId = R.color.light_gray))
        adapter = StockListAdapter()
        // Item clicks get an empty handler, so tapping a row does nothing.
        adapter?.setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { _, _, _ -> })
        recyclerView.adapter = adapter
        // Registering layout_loader lets the error view's retry call loadData again.
        loadService = LoadSir.getDefault().register(layout_loader, Callback.OnReloadListener { loadData() })
        loadService?.showLoading()
        // Required for onFavorStocksChangedEvent to receive posted events.
        EventBus.getDefault().register(this)

    }

    /**
     * Delivered on the main thread, so loadData may touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFavorStocksChangedEvent(event: FavorStocksChangedEvent) {
        loadData()
    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_favor_stock
    }


    override fun onResume() {
        super.onResume()
        loadData()
    }

    /**
     * 隐藏和显示切换时调用
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Reloads only when the fragment becomes visible; hiding it leaves the data and requests
        // alone.
        if (!hidden) {
            loadData()
        }
    }

    private fun loadData() {
        // Cached entries are drawn at once so the list is not blank while the request runs; the
        // loading state is then shown over them.
        favorStocks.clear()
        favorStocks += StockService.favorStocks
        showData()
        loadService?.showLoading()

        // One request with arguments 0 and 1000. On success the server list fully replaces the
        // cached one and is saved back to StockService. On failure the error view is shown and the
        // cached rows stay in favorStocks.
        RetrofitManager.model.getFavorStocks(0, 1000)
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .subscribeListInfoResp({
                    loadService?.showSuccess()
                    favorStocks.clear()
                    it.list.forEach { bean ->
                        favorStocks += FavorStock(bean)
                    }
                    showData()
                    StockService.setFavorStocks(favorStocks)
                }) {
                    loadService?.showError()
                }

        // The header request is subscribed separately, so its outcome does not depend on the list
        // request.
        getStar()
    }

    /**
     * A non-empty list shows the edit bar and subscribes the rows to quotes, and each quote update
     * redraws the whole list. An empty list shows only the add-stock prompt.
     */
    private fun showData() {
        adapter?.setNewData(favorStocks as MutableList<com.garviria.ejc.bean.stock.Stock>)
        adapter?.notifyDataSetChanged()
        if (favorStocks.isNotEmpty()) {
            QuoteProvider.getInstance().register(this, favorStocks,
                    OnQuoteListener { adapter?.notifyDataSetChanged() })
            layout_edit.visibility = View.VISIBLE
            layout_add_stock.visibility = View.GONE
        } else {
            layout_edit.visibility = View.GONE
            layout_add_stock.visibility = View.VISIBLE
        }

    }



    /**
     * Fills the header card from the first entry of the response and does nothing when data is
     * empty.
     */
    private fun getStar() {
        RetrofitManager.model.getStar()
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .subscribeBy(onNext = {
                   if (it.result.data.isNotEmpty()){
                       val sinaData = it.result.data[0]
                       sina_stock_name.text = sinaData.stock
                       sina_stock_id.text = sinaData.symbol
                       // market is written to three views here; the two *_num views are
                       // overwritten with spanned text further down.
                       sina_stock_updown.text = sinaData.market
                       sina_hs300_updown_num.text = sinaData.market
                       sina_stock_updown_num.text = sinaData.market
                       var colorSpan =  ForegroundColorSpan(ContextCompat.getColor(context, R.color.master_red))
                       val greenSpan =  ForegroundColorSpan(ContextCompat.getColor(context, R.color.master_green))
                       val arrowSizeSpan = AbsoluteSizeSpan(24)
                       // Example: margin "3.2" gives "3.2% ↑". Red covers "% ↑" from index 3 to 6,
                       // and the 24-pixel size span covers only the arrow at index 5.
                       var marginStr = "${sinaData.margin}% ↑"
                       val marginText = SpannableString(marginStr)
                       marginText.setSpan(colorSpan, sinaData.margin.length, marginText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                       marginText.setSpan(arrowSizeSpan, marginText.length - 1, marginText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)//将字体小
                       sina_stock_updown_num.text = marginText

                       // A "-" in hs300 marks a fall: the text gets "↓" and colorSpan is switched
                       // to green. Exactly "%" shows "--", and anything else gets "↑" in red. For
                       // "-1.5%" the result is "-1.5% ↓", all in green.
                       var hs300Text =  if (sinaData.hs300.contains("-")){
                           colorSpan = greenSpan
                            "${sinaData.hs300} ↓"
                       }else{
                           if (sinaData.hs300=="%"){
                                "--"
                             }else{
                               "${sinaData.hs300} ↑"
                           }
                       }
                       val hs300SpanText = SpannableString(hs300Text)
                       // Unlike the margin text, the color covers the whole string; for "--" the
                       // size span lands on the second dash.
                       hs300SpanText.setSpan(colorSpan, 0, hs300SpanText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                       hs300SpanText.setSpan(arrowSizeSpan, hs300SpanText.length - 1, hs300SpanText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)//将字体小

                       sina_hs300_updown_num.text = hs300SpanText
                   }
                });
    }

}
