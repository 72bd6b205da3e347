package com.garviria.ejc.business

import com.garviria.ejc.bean.stock.FavorStock
import com.garviria.ejc.model.bean.FavorStocksChangedEvent
import com.garviria.ejc.model.bean.HttpResp
import com.garviria.ejc.model.filterApiError
import com.garviria.ejc.model.subscribeBy
import com.garviria.ejc.network.RetrofitManager

import io.reactivex.Flowable
import io.reactivex.processors.PublishProcessor

import org.greenrobot.eventbus.EventBus

/**
 * The user's favourite stocks. Callers change favorStocks at once and send the change here; the
 * changes go to the server one after another, after each the list is read back from the server
 * (pinned first), so it stays as the server has it, and a FavorStocksChangedEvent is posted.
 */
object StockService {
    @JvmField
    val favorStocks: MutableList<FavorStock> = ArrayList()

    private val changes = PublishProcessor.create<Flowable<HttpResp<String>>>()

    init {
        changes.onBackpressureBuffer()
                .concatMap { change ->
                    change.filterApiError()
                            .map { true }
                            .onErrorReturnItem(false)
                            .flatMap { RetrofitManager.model.getFavorStocks(0, 1000).filterApiError() }
                            .onErrorResumeNext(Flowable.empty())
                }
                .subscribeBy {
                    setFavorStocks(it.info.list.map(::FavorStock))
                    EventBus.getDefault().post(FavorStocksChangedEvent())
                }
    }

    fun setFavorStocks(stocks: List<FavorStock>) {
        val copy = ArrayList(stocks)
        favorStocks.clear()
        favorStocks.addAll(copy)
    }

    fun isFavorStock(id: String) = favorStocks.any { it.id == id }

    fun addFavorStock(id: String) = sync(RetrofitManager.model.addFavorStock(id))

    fun removeFavorStock(id: String) = removeFavorStock(listOf(id))

    fun removeFavorStock(ids: List<String>) = sync(RetrofitManager.model.removeFavorStock(ids))

    fun setFavorStockTop(id: String, top: Boolean) =
            sync(if (top) RetrofitManager.model.addStockTop(id) else RetrofitManager.model.removeStockTop(id))

    private fun sync(change: Flowable<HttpResp<String>>) = changes.onNext(change)
}
