/*
 * Polls three sector rankings every five seconds and hands each one to its own view while the
 * fragment is visible. Type 1 pairs with dqDisposable, dqSectorList and dqSector, type 2 with the
 * hy trio, and type 3 with the gn trio; loop, getData and stopAllLoop all keep this mapping.
 * Polling starts on resume when not hidden and whenever the fragment is shown, and it stops on
 * pause or hide. Each JSON response is parsed into SectorRank, copied into RankSector items and
 * pushed to the matching view.
 */
package com.garviria.ejc.ui.fragment

import android.arch.lifecycle.Lifecycle

import com.dx168.gbquote.QuoteProvider
import com.dx168.gbquote.core.GBResponseHandler
import com.google.gson.Gson
import com.garviria.ejc.R
import com.garviria.ejc.base.BaseFragment
import com.garviria.ejc.bean.stock.RankSector
import com.garviria.ejc.model.bean.SectorRank
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.fragment_sector.*

/**
 * Description : 板块
 */
class SectorFragment : BaseFragment() {

    // Each field holds the timer for one type. Disposing it stops further ticks, but a request
    // already in flight still completes.
    private var hyDisposable: Disposable? = null
    private var gnDisposable: Disposable? = null
    private var dqDisposable: Disposable? = null
    override fun getLayoutId(): Int = R.layout.fragment_sector

    // These buffers are reused. Each is cleared and refilled only when a response has count > 0,
    // so an empty response leaves the last data on screen.
    private val hySectorList: MutableList<RankSector> = ArrayList()
    private val gnSectorList: MutableList<RankSector> = ArrayList()
    private val dqSectorList: MutableList<RankSector> = ArrayList()

    // Covers show and hide between fragments, where onPause and onResume are not called.
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            stopAllLoop()
        } else {
            startAllLoop()
        }
    }

    override fun onResume() {
        super.onResume()
        // A hidden fragment still resumes along with its activity, so this check keeps it from
        // polling while off-screen.
        if (!isHidden) {
            startAllLoop()
        }
    }

    override fun onPause() {
        super.onPause()
        stopAllLoop()
    }

    private fun startAllLoop() {
        loop(1)
        loop(2)
        loop(3)
    }

    private fun stopAllLoop() {
        hyDisposable?.dispose()
        gnDisposable?.dispose()
        dqDisposable?.dispose()
    }

    /**
     * bktype   板块类型
     */
    private fun loop(bktype: Int) {
        // Disposing the old timer first means a repeated call for the same type replaces its timer
        // instead of adding a second one.
        if (bktype == 1) {
            dqDisposable?.dispose()
        } else if (bktype == 2) {
            hyDisposable?.dispose()
        } else if (bktype == 3) {
            gnDisposable?.dispose()
        }

        // interval first ticks after 5 seconds, so this call fills the view at once; later loads
        // come at 5, 10, 15 seconds and so on.
        getData(bktype)

        Observable.interval(5, TimeUnit.SECONDS)
            .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ getData(bktype) }).let {
                // Stores the handle in the field for this type so that stopAllLoop and the next
                // loop call can dispose it.
                when (bktype) {
                    1 -> dqDisposable = it
                    2 -> hyDisposable = it
                    3 -> gnDisposable = it
                }
            }
    }

    private fun getData(bktype: Int) {

        // Bound only to ON_DESTROY, so stopAllLoop does not cancel a request that has already
        // started.
        QuoteProvider.getApi().getSectorRank(this, bktype, 6)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
            .subscribe(object : GBResponseHandler<String>() {
                override fun onFailure(e: Throwable?) {

                }

                override fun onSuccess(response: String?) {
                    val rank = Gson().fromJson(response, SectorRank::class.java)
                    // A count of 0 keeps the previous list and view unchanged.
                    if (rank.count > 0) {
                        when (bktype) {
                            1 -> dqSectorList.clear()
                            2 -> hySectorList.clear()
                            3 -> gnSectorList.clear()
                        }
                        // The sector's TOP entry supplies the leading stock's name and change.
                        for (sector in rank.datas) {
                            val rankSector = RankSector()
                            rankSector.name = sector.name
                            rankSector.code = sector.id
                            rankSector.ZDF = sector.ZDF
                            rankSector.topName = sector.TOP.stockname
                            rankSector.topZDF = sector.TOP.ZDF
                            when (bktype) {
                                1 -> dqSectorList.add(rankSector)
                                2 -> hySectorList.add(rankSector)
                                3 -> gnSectorList.add(rankSector)
                            }
                        }
                        // The complete list is handed to the view once, after all items have been
                        // added.
                        when (bktype) {
                            1 -> dqSector.setData(dqSectorList)
                            2 -> hySector.setData(hySectorList)
                            3 -> gnSector.setData(gnSectorList)
                        }
                    }
                }

            })
    }
}
