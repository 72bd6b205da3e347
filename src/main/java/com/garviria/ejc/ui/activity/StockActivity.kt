/*
 * Shows the quote screen for one instrument chosen by a routed stock ID, with a chart fragment, a
 * quotation header, a favorite toggle and a paid four-color chart mode. onCreate injects the ID,
 * builds the chart, registers this activity with QuoteProvider for that ID, then starts two
 * requests: one reads the user's permission list to decide whether four-color is purchased, and
 * one loads the service packet that routes non-buyers to a purchase page. onNewQuote forwards each
 * pushed quote to the header, the chart and the open data dialog, and records whether it was a
 * stock or an index quote. onNewIntent swaps the chart and the quote registration when the
 * activity is reopened with a different ID.
 */
package com.garviria.ejc.ui.activity

import android.arch.lifecycle.Lifecycle
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.annotation.UiThread

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.dx168.gbquote.QuoteProvider
import com.dx168.gbquote.bean.Category
import com.dx168.gbquote.bean.GGQuote
import com.dx168.gbquote.bean.Quote
import com.dx168.gbquote.bean.ZSQuote
import com.dx168.gbquote.cache.QuoteCache
import com.dx168.gbquote.quote.OnQuoteListener
import com.dx168.gbquote.utils.QuoteUtils
import com.dx168.ktx.app.showLongToast
import com.garviria.ejc.R
import com.garviria.ejc.base.BaseActivity
import com.garviria.ejc.bean.ServicePacketData
import com.garviria.ejc.bean.stock.FavorStock
import com.garviria.ejc.business.isLogin
import com.garviria.ejc.business.StockService
import com.garviria.ejc.model.filterApiError
import com.garviria.ejc.model.subscribeBy
import com.garviria.ejc.model.subscribeResp
import com.garviria.ejc.model.bean.HttpResp
import com.garviria.ejc.model.bean.TransFerLogic
import com.garviria.ejc.model.bean.User
import com.garviria.ejc.network.RetrofitManager
import com.garviria.ejc.ui.dialog.IndexDataDialog
import com.garviria.ejc.ui.dialog.StockDataDialog
import com.garviria.ejc.ui.widget.StockQuotationView
import com.garviria.gbchart.OptChartFragment
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent
import com.umeng.analytics.MobclickAgent

import io.reactivex.Flowable

import kotlin.jvm.JvmField

import kotlinx.android.synthetic.main.activity_stock.*

@Route(path = "/stockdetail/{stockID}/**")
class StockActivity : BaseActivity(), OnQuoteListener {
  // Filled from the route path by ARouter's inject in onCreate and replaced by onNewIntent, so it
  // always names the currently registered quote category.
  @JvmField
  @Autowired
  var stockID: String? = ""

  // Kept equal to whether stockID is in StockService.favorStocks; refreshUI, addFavor and delFavor
  // update it together with the button label.
  private var isFavor: Boolean = false
  private var stockName = ""
  // Stays false until the permission reply arrives, so an early tap on the four-color control
  // takes the purchase branch.
  private var isPurchaseFourColor = false
  // Only changed while isPurchaseFourColor is true; it tracks whether the chart is currently drawn
  // in four-color mode.
  private var isOpenedFourColor = false
  private var transFerLogic: TransFerLogic? = null
  private var stockDialog: StockDataDialog? = null
  private var indexDialog: IndexDataDialog? = null
  private var chartFragment: OptChartFragment? = null
  private var serviceData: ServicePacketData? = null
  // Set by each incoming quote; it stays false until the first quote, so a dot tap before any
  // quote opens the index dialog.
  private var isStock = false

  companion object {
    const val SERVICE_4COLOR_KLINE_NO_PERM_DEST = "4color-kline-no-perm-dest"
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_stock)
    // Must run before stockID is read below, otherwise the chart and quote registration would use
    // the empty default.
    ARouter.getInstance().inject(this)
    stockName = intent.getStringExtra("stock_name") ?: ""
    chartFragment = OptChartFragment()
    // The fragment exists before registration so quotes pushed right after register can be
    // forwarded to it.
    supportFragmentManager.beginTransaction()
        .replace(R.id.quote_chart, chartFragment!!, "chart_view")
        .commit()
    initView()
    chartFragment?.setStockId(this, stockID)
    QuoteProvider.getInstance().register(this, Category(stockID), this)
    getPermissions()
    getConfigFile()
  }

  override fun onNewIntent(intent: Intent?) {
    super.onNewIntent(intent)
    val stockId = intent?.getStringExtra("stockID")
    val stockName = intent?.getStringExtra("stock_name")
    // A missing or unchanged ID leaves the screen as it is, and the new name extra is then ignored
    // too.
    if (stockId != null && stockId != stockID) {
      chartFragment = OptChartFragment()
      supportFragmentManager.beginTransaction()
          .replace(R.id.quote_chart, chartFragment!!, "chart_view")
          .commit()
      // Unregisters with the old stockID, which is only overwritten afterwards, so the previous
      // subscription is released.
      QuoteProvider.getInstance().unregister(this, Category(stockID))
      chartFragment?.setStockId(this, stockId)
      QuoteProvider.getInstance().register(this, Category(stockId), this)
      stockID = stockId
      this.stockName = stockName ?: ""
      // Recomputes the title and favorite state for the new ID.
      refreshUI(stockID, this.stockName)
    }
  }

  private fun initView() {
    toolbar.setNavigationOnClickListener {
      onBackPressed()
    }
    search_stock.setOnClickListener {
      ARouter.getInstance().build("/search/").navigation()
    }
    stock_quotation_view.setOnDotClickListener(object : StockQuotationView.DotClickListener {
      override fun click() {
        // isStock picks the dialog type, matching the last quote's class.
        if (isStock) {
          if (stockDialog == null) {
            // Created once and reused; later quotes keep reaching it through onNewQuote.
            stockDialog = StockDataDialog(context)
          }
          stockDialog?.show()
          // The cached quote fills the dialog right away; if the cached type differs, the dialog
          // keeps whatever it showed before.
          val q = QuoteCache.getInstance().getQuoteById(context, stockID)
          if (q is GGQuote) {
            stockDialog?.onNewQuote(q)
          }
        } else {
          if (indexDialog == null) {
            indexDialog = IndexDataDialog(context)
          }
          indexDialog?.show()
          val q = QuoteCache.getInstance().getQuoteById(context, stockID)
          if (q is ZSQuote) {
            indexDialog?.onNewQuote(q)
          }
        }
      }
    })
    tv_diagnosis.setOnClickListener {
      ARouter.getInstance().build("/lookstock/").navigation()
      MobclickAgent.onEvent(this, "ClickMarketZG", "行情-行情诊股")
    }
    tv_add_select.setOnClickListener {
      if (User.isLogin()) {
        if (isFavor) {
          delFavor(stockID)
        } else {
          addFavor(stockID)
        }
      } else {
        // Logged-out users are sent to the login route instead of changing favorites.
        ARouter.getInstance().build("/app/login")
            .withBoolean("EXTRA_JUMP_TO_MAIN", true)
            .navigation(this)
      }
    }
    stock_quotation_view.setOnFourColorClickListener {
      // A buyer's tap flips between open and closed, and the chart is told the mode is purchased
      // plus the new open flag.
      if (isPurchaseFourColor) {
        if (isOpenedFourColor) {
          stock_quotation_view.setFourColorClosedState()
          chartFragment?.set4ColorState(true, false)
          isOpenedFourColor = false
        } else {

          stock_quotation_view.setFourColorOpenState()
          chartFragment?.set4ColorState(true, true)
          isOpenedFourColor = true
        }
      } else {
        // Non-buyers are routed only when serviceData has loaded and teacherId is set; a course ID
        // takes priority over a service rank.
        serviceData?.let {
          if (it.teacherId.isNotEmpty()) {
            if (it.courseId.isNotEmpty()) {
              ARouter.getInstance().build(Uri.parse("/buy/teacher/${it.teacherId}"))
                  .withLong("extra_course_id", it.courseId.toLong())
                  .navigation()
            } else if (it.serviceRank.isNotEmpty()) {
              ARouter.getInstance().build(Uri.parse("/buy/teacher/${it.teacherId}"))
                  .withString("service_rank", it.serviceRank)
                  .navigation()
            } else {
              showLongToast("抱歉，暂无此项服务！")
            }
          }
        }
      }
    }
    refreshUI(stockID, stockName)
  }

  private fun refreshUI(stockId: String?, stockName: String) {
    if (stockId != null) {
      // For example a name of Foo and an ID that extractStockId trims gives a title like
      // Foo(code).
      toolbar_title.text = "$stockName(${QuoteUtils.extractStockId(stockId)})"
    }
    // Reset first, then scan the favorites list by id, so a switched stock does not keep the
    // previous stock's state.
    isFavor = false
    tv_add_select.setText(R.string.add_select)
    StockService.favorStocks.forEach {
      if (it.id == stockId) {
        isFavor = true
        tv_add_select.setText(R.string.had_select)
      }
    }
  }

  @UiThread
  override fun onNewQuote(quote: Quote?) {
    quote?.let {
      // View updates are posted to the UI thread before touching views or dialogs.
      runOnUiThread {
        isStock = it is GGQuote
        stock_quotation_view.onNewQuote(it)
        chartFragment?.onNewQuote(it)
        if (it is GGQuote) {
          stockDialog?.onNewQuote(it)
        } else if (it is ZSQuote) {
          indexDialog?.onNewQuote(it)
        }
      }
    }
  }

  private fun addFavor(stockID: String?) {
    if (stockID != null) {
      // The local list and label change before the service call, so the button reflects the tap
      // immediately.
      StockService.favorStocks.add(FavorStock(stockID))
      isFavor = true
      tv_add_select.setText(R.string.had_select)
      StockService.addFavorStock(stockID)
    }
  }

  private fun delFavor(stockID: String?) {
    if (stockID != null) {
      // Removing a freshly built FavorStock only matches an existing entry through FavorStock's
      // equals.
      StockService.favorStocks.remove(FavorStock(stockID))
      isFavor = false
      tv_add_select.setText(R.string.add_select)
      StockService.removeFavorStock(stockID)
    }
  }

  private fun getPermissions() {
    val flowable: Flowable<HttpResp<List<String>>> = RetrofitManager.model
        .getPermissions()
        .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
        .filterApiError()

    // The request is bound to ON_DESTROY; on error only the flag is cleared and the view keeps its
    // state.
    flowable.subscribeBy(
        onError = {
          isPurchaseFourColor = false
        },
        onNext = {
          isPurchaseFourColor = it.info.contains("cs_4color_kline")
          stock_quotation_view.setFourColorState(isPurchaseFourColor)
          chartFragment?.set4ColorState(isPurchaseFourColor, false)
        })
  }

  private fun getConfigFile() {
    val flowable: Flowable<HttpResp<ServicePacketData>> = RetrofitManager.model
        .getConfigFile(SERVICE_4COLOR_KLINE_NO_PERM_DEST)
        .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
        .filterApiError()

    // On failure serviceData stays null and the non-buyer tap does nothing.
    flowable.subscribeResp(onNext = {
      serviceData = it
    })
  }
}
