/*
 * Shows a sector ranking table that refreshes itself. A tab position is turned into a type code,
 * and loop fetches that ranking at once and then every four seconds. Each successful reply
 * rebuilds the row labels and cell rows that go to the table adapter. The starting tab comes from
 * keywords in the "title" intent extra. Only one timer runs at a time because loop disposes the
 * previous one before starting another, and both requests and timers are bound to end at
 * ON_DESTROY.
 */
package com.garviria.ejc.ui.activity

import android.arch.lifecycle.Lifecycle
import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.dx168.gbquote.QuoteProvider
import com.dx168.gbquote.core.GBResponseHandler
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.google.gson.Gson
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.garviria.ejc.R
import com.garviria.ejc.base.BaseActivity
import com.garviria.ejc.bean.stock.RankSector
import com.garviria.ejc.model.bean.SectorRank
import com.garviria.ejc.ui.adapter.RankSectorListAdapter
import com.garviria.ejc.ui.widget.TabEntity
import com.garviria.ejc.ui.widget.showLoading
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_rank_sector.*
import java.util.concurrent.TimeUnit

@Route(path = "/app/rankSectorList")
class RankSectorActivity : BaseActivity() {

    private val tabEntities = ArrayList<CustomTabEntity>()
    private var loadService :  LoadService<Any>? = null
    private val leftList = mutableListOf<RankSector>() //标签数据
    /**
     * Column headers. Their order must match the order of the six values added to each cell row in
     * getData.
     */
    private val topList = mutableListOf("涨幅","领涨股","涨跌家数","最新","金额","总手")
    /**
     * Holds one inner list per labelled row and is kept index-aligned with leftList.
     */
    private val cellList = mutableListOf<MutableList<String>>()



    private val adapter :RankSectorListAdapter by lazy{
        RankSectorListAdapter(this)
    }


    /**
     * Handle to the current refresh timer, so that a tab switch can stop the old one.
     */
    private var disposable: Disposable? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rank_sector)
        initView()
        val title = intent.getStringExtra("title")
        if(title != null){
            // The keyword checks map the title to the same tab index and type code that the tab
            // listener uses; for example, a title containing 概念 selects tab 2 and loads type 3.
            // With no title extra, nothing is requested and the panel keeps its loading view.
            if(title.contains("行业")){
                tab.currentTab = 1
                loop(2)

            }else if(title.contains("概念")){
                tab.currentTab = 2
                loop(3)
            } else if(title.contains("地区")){
                tab.currentTab = 3
                loop(1)

            }else{
                tab.currentTab = 0
                loop(-1)

            }

        }

    }


    fun initView(){
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }


        tabEntities.add(TabEntity("全部"))
        tabEntities.add(TabEntity("行业"))
        tabEntities.add(TabEntity("概念"))
        tabEntities.add(TabEntity("地区"))
        // The order of the tabs added here fixes positions 0 to 3, which onTabSelect and onCreate
        // translate into type codes.
        tab.setTabData(tabEntities)

        excelPanel.setAdapter(adapter)
        //回调
        tab.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                when(position){
                    0 ->{
                        loop(-1)
                    }
                    1 ->{
                        loop(2)
                    }
                    2 ->{
                        loop(3)
                    }
                    3 ->{
                        loop(1)
                    }
                }


            }

            override fun onTabReselect(position: Int) {
            }
        })

        // Registering excelPanel lets the loading view cover the panel until a reply succeeds and
        // showSuccess is called.
        loadService = LoadSir.getDefault().register(excelPanel)
        loadService?.showLoading()
    }


    /**
     * Restarts polling for one type code. The default of -1 is the code used for the first tab.
     */
    private fun loop(bktype:Int=-1) {
        loadService?.showLoading()
        // Stopping the old timer first keeps a previously chosen tab from refreshing in the
        // background and overwriting the table with its own type.
        disposable?.dispose()
        // This first load runs at once because interval emits its first tick only after four
        // seconds.
        getData(bktype)
        disposable  = Observable.interval(4,TimeUnit.SECONDS)
                .bindUntilEvent(this,Lifecycle.Event.ON_DESTROY)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<Long> {
                    override fun accept(t: Long?) {
                        getData(bktype)
                    }
                } )

    }


    /**
     * Requests up to 100 ranked sectors for bktype and rebuilds the table from the JSON string
     * parsed with Gson.
     */
    private fun getData(bktype:Int=-1) {

        QuoteProvider.getApi().getSectorRank(this, bktype, 100).bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : GBResponseHandler<String>() {
                    override fun onFailure(e: Throwable?) {

                    }

                    override fun onSuccess(response: String?) {
                        val sectorRank = Gson().fromJson(response, SectorRank::class.java)
                        // A reply with a count of zero leaves the previous rows on screen instead
                        // of clearing the table.
                        if (sectorRank.count > 0) {
                            leftList.clear()
                            cellList.clear()
                            sectorRank.datas.forEach {
                                val rank = RankSector()
                                rank.name = it.name
                                rank.code = it.id
                                rank.ZDF = it.ZDF
                                rank.topName = it.TOP.stockname
                                rank.topZDF = it.TOP.ZDF
                                rank.price = it.N
                                // The up and down counts are joined as text; for example, UC 12
                                // and DC 5 become "12/5".
                                rank.ZDJS = it.UC+"/"+it.DC
                                rank.JE = it.AM
                                rank.ZS = it.VL
                                if(it.name.isNotEmpty()){
                                    // A sector without a name gets neither a label nor cells, so
                                    // the rows stay aligned.
                                    leftList.add(rank)

                                    cellList.add(arrayListOf( rank.ZDF,
                                            rank.topName,
                                            rank.ZDJS,
                                            rank.price,
                                            rank.JE,
                                            rank.ZS))
                                }

                            }
                            // The adapter gets the same list instances on every refresh, refilled
                            // in place.
                            adapter.setAllData(leftList,topList,cellList)
                            loadService?.showSuccess()

                        }




                    }
                })



    }


}
