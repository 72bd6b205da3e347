/*
 * Shows a stock ranking table chosen by the "title" intent extra, which also becomes the toolbar
 * text. The title selects a pair of request codes. loop loads that ranking at once and then every
 * five seconds. Each non-empty reply rebuilds the row labels and ten-column cell rows for the
 * table adapter. loop is called only from onCreate, and both the requests and the timer are bound
 * to end at ON_DESTROY.
 */
package com.garviria.ejc.ui.activity

import android.arch.lifecycle.Lifecycle
import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.dx168.gbquote.QuoteProvider
import com.dx168.gbquote.core.GBResponseHandler
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.garviria.ejc.R
import com.garviria.ejc.base.BaseActivity
import com.garviria.ejc.bean.stock.RankStock
import com.garviria.ejc.ui.adapter.RankStockListAdapter
import com.garviria.ejc.ui.widget.showLoading
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_rank_stock.*
import java.util.concurrent.TimeUnit
import org.json.JSONArray
import org.json.JSONObject

@Route(path = "/app/rankStockList")
class RankStockActivity : BaseActivity() {



    private var loadService :  LoadService<Any>? = null
    private val leftList = mutableListOf<RankStock>() //标签数据
    /**
     * Column headers. Their order matches the ten values each cell row gets in getData.
     */
    private val topList = mutableListOf("最新","涨幅","涨跌","换手","振幅","市盈率","市净率","流通市值","总市值","成交额")
    /**
     * Holds one inner list per stock and is kept index-aligned with leftList.
     */
    private val cellList = mutableListOf<MutableList<String>>()

    private val adapter : RankStockListAdapter by lazy{
        RankStockListAdapter(this)
    }

    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rank_stock)

        initView()
        val title = intent.getStringExtra("title")
        title?.also {
            toolbar_title.text = title
            // Each known title maps to a type and ranktype pair; for example, the 跌幅榜 title uses
            // type 2 with ranktype 12. Any other title falls back to 1 and 12, and with no title
            // extra nothing is requested.
            when (title) {
                "涨幅榜" -> {
                    loop(1, 12)
                }
                "换手率" -> {
                    loop(1, 13)
                }
                "跌幅榜" -> {
                    loop(2, 12)
                }
                "成交额" ->{
                    loop(1,8)
                }
                else -> {
                    loop(1, 12)
                }
            }
        }

    }

    fun initView(){
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }

        excelPanel.setAdapter(adapter)

        // The loading view covers excelPanel until a non-empty reply calls showSuccess.
        loadService = LoadSir.getDefault().register(excelPanel)

        loadService?.showLoading()
    }

    private fun loop(type:Int,ranktype:Int) {
        loadService?.showLoading()
        getData(type,ranktype)
        // The fetch just above is needed because interval first emits after five seconds. No
        // handle to this timer is kept, so it stops only at ON_DESTROY.
        Observable.interval(5,TimeUnit.SECONDS)
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object :Consumer<Long>{
                    override fun accept(t: Long?) {
                        getData(type,ranktype)
                    }
                } )

    }


    private fun getData(type:Int,ranktype:Int) {

        // Asks for up to 100 stocks of the given type, with ranktype passed along as the ranking
        // code.
        QuoteProvider.getApi().getStockRank(this, type, 100, ranktype).bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : GBResponseHandler<JSONArray>() {
                    override fun onFailure(e: Throwable?) {

                    }

                    override fun onSuccess(response: JSONArray?) {
                        response?.also {
                            // An empty array leaves the previous rows on screen instead of
                            // clearing the table.
                            if (it.length() > 0) {
                                leftList.clear()
                                cellList.clear()
                                for (i in 0..(it.length() - 1)) {
                                    val rank = RankStock()
                                    // Each element is cast to a JSON object and must hold all
                                    // twelve keys read below, because getString throws a
                                    // JSONException for a missing key.
                                    val jsonObject = it.get(i) as JSONObject
                                    rank.code = jsonObject.getString("I")
                                    rank.name = jsonObject.getString("N")
                                    rank.price = jsonObject.getString("LP")
                                    rank.ZDF = jsonObject.getString("R")
                                    rank.ZD = jsonObject.getString("ZD")
                                    rank.HS = jsonObject.getString("TR")
                                    rank.ZF = jsonObject.getString("ZF")
                                    rank.SYL = jsonObject.getString("PE")
                                    rank.SJL = jsonObject.getString("PB")
                                    rank.LTSZ = jsonObject.getString("LTSZ")
                                    rank.ZSZ = jsonObject.getString("ZSZ")
                                    rank.CJE = jsonObject.getString("VA")
                                    leftList.add(rank)
                                    // The code and name go only into the row label. The cells
                                    // start with the price, in the same order as topList.
                                    cellList.add(arrayListOf(rank.price, rank.ZDF, rank.ZD, rank.HS, rank.ZF, rank.SYL, rank.SJL, rank.LTSZ, rank.ZSZ, rank.CJE))
                                }

                                adapter.setAllData(leftList,topList,cellList)

                                loadService?.showSuccess()
                            }
                        }

                    }
                })



    }


}
