/*
 * Shows a list of stock diagnosis questions with live quote figures. onCreate styles the status
 * bar, sets up the list, requests the first four questions and shows a JurisdictionDialog. When
 * the questions arrive, each stockId is split into a Category, and one quote request covers all of
 * them. The quote callback fills in each item's name, gain and price, then hands the whole list to
 * the adapter.
 */
package com.garviria.ejc.ui.activity

import android.arch.lifecycle.Lifecycle
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.dx168.gbquote.QuoteProvider
import com.dx168.gbquote.bean.Category
import com.dx168.gbquote.core.GBResponseHandler
import com.garviria.ejc.R
import com.garviria.ejc.base.BaseActivity
import com.garviria.ejc.bean.NewPriceInfo
import com.garviria.ejc.bean.QuoteData
import com.garviria.ejc.model.bean.DiagnosticStockQuestionListInfo
import com.garviria.ejc.model.subscribeBy
import com.garviria.ejc.network.RetrofitManager
import com.garviria.ejc.ui.adapter.DiagnosticStockAdapter
import com.garviria.ejc.ui.dialog.JurisdictionDialog
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_diagnostic_stock.*

/**
 * @Description:ai诊股
 */

@Route(path = "/home/diagnostic/stock")
class DiagnosticStockActivity : BaseActivity() {
    // Created in initRecyclerView. Being nullable, it is reached by a safe call from the quote
    // callback.
    private var diagnosticStockAdapter: DiagnosticStockAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_diagnostic_stock)

        // statusBarColor is only set from Lollipop on. The light-status-bar flag switches to dark
        // icons so they stay visible on the white bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = resources.getColor(R.color.white)
        }
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR

        // The adapter must exist before the question request returns, or the later setNewData call
        // would do nothing.
        initRecyclerView()
        getDiagnosticStockQuestionInfo()
        showDialog()
    }

    private fun initRecyclerView() {
        rv_diagnostic_stock.layoutManager = LinearLayoutManager(this)
        diagnosticStockAdapter = DiagnosticStockAdapter()
        rv_diagnostic_stock.adapter = diagnosticStockAdapter
    }

    private fun getDiagnosticStockQuestionInfo() {
        // Only the first four questions are requested (offset 0, limit 4). Errors are ignored, so
        // the list stays empty on failure.
        RetrofitManager.model.getDiagnosticStockQuestion(offset = 0, limit = 4)
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .subscribeBy(onError = {
                }, onNext = {
                    getStocksData(it.info.list)
                })
    }

    // categorys is built in the same order as listInfo, and onSuccess relies on index i meaning
    // the same question in both.
    private fun getStocksData(listInfo: ArrayList<DiagnosticStockQuestionListInfo>) {
        val categorys: MutableList<Category> = ArrayList()
        val sizeIndex = listInfo.size
        var typeStr: String? = null
        var codeStr: String? = null
        for (index in 0 until sizeIndex) {
            // A stockId of "600000.SH" gives code "600000" and type "SH". A null stockId makes
            // both null. An id without a dot makes get(1) throw.
            listInfo[index].stockId?.split(".")?.get(0).also { codeStr = it }
            listInfo[index].stockId?.split(".")?.get(1).also { typeStr = it }
            categorys.add(Category(codeStr, typeStr, ""))
        }
        val categoryParams = Category.getUnsubscribeRequestParams(categorys)
        QuoteProvider.getApi().queryAlllastPrice(this, categoryParams)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : GBResponseHandler<NewPriceInfo<QuoteData>>() {
                    // Matches the id asked for (MARKET.CODE) against the quote's i field. Items with no
                    // matching quote keep their earlier name, gain and price.
                    override fun onSuccess(response: NewPriceInfo<QuoteData>) {
                        // Every question is compared with every returned quote. Items are updated
                        // in place, so listInfo itself carries the new figures.
                        for (indexI in 0 until listInfo.size) {
                            for (indexJ in 0 until response.datas.size) {
                                if (categorys[indexI].id == response.datas[indexJ].i) {
                                    listInfo[indexI].stockName = response.datas[indexJ].n
                                    // r is a fraction scaled to a percentage: 0.0123 becomes 1.23
                                    // and is formatted as "1.23". lp is formatted the same way, so
                                    // 12.3 becomes "12.30".
                                    listInfo[indexI].stockGain = "%.2f".format(response.datas[indexJ].r.toDouble() * 100)
                                    listInfo[indexI].stockPrice = "%.2f".format(response.datas[indexJ].lp.toDouble())
                                }
                            }
                        }
                        // The list is handed over even when no quote matched, showing items with
                        // their earlier values.
                        diagnosticStockAdapter?.setNewData(listInfo)
                    }
                })
    }

    private fun showDialog() {
        // The dialog is shown on every onCreate, independent of the two network requests.
        JurisdictionDialog(this).show()
    }
}
