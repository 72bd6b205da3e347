/*
 * Shows one stock pool and how its stock has moved since the pool started. When the view is set
 * up, it fetches the pool by the id taken from the hosting activity's intent and fills in the
 * stock name and start date. It then asks the quote API for that stock's latest price and shows
 * the percentage change from the pool's start price. Data flows from loadDetail to getStocksData
 * to the quote handler, and every step writes to views through view!!, so the fragment's view must
 * still exist. Both apply controls trigger the same navigation and analytics event.
 */
package com.garviria.ejc.ui.fragment

import android.arch.lifecycle.Lifecycle
import android.support.v4.content.ContextCompat
import android.widget.RelativeLayout
import android.widget.TextView
import com.allen.library.SuperButton
import com.blankj.utilcode.util.LogUtils
import com.dx168.gbquote.QuoteProvider
import com.dx168.gbquote.bean.Category
import com.dx168.gbquote.bean.Quote
import com.dx168.gbquote.core.GBResponseHandler
import com.garviria.ejc.R
import com.garviria.ejc.base.BaseFragment
import com.garviria.ejc.bean.NewPriceInfo
import com.garviria.ejc.bean.stock.FamousPool
import com.garviria.ejc.model.bindUntilEvent
import com.garviria.ejc.model.filterApiError
import com.garviria.ejc.model.subscribeListResp
import com.garviria.ejc.network.RetrofitManager
import com.garviria.ejc.utils.TimeFormatUtils
import com.garviria.ejc.utils.transFerToWhere
import com.umeng.analytics.MobclickAgent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.text.DecimalFormat
import java.util.ArrayList

class FamousStockPoolFragment : BaseFragment(){
    override fun getLayoutId(): Int {
        return R.layout.fragment_famouse_stock_pool
    }

    override fun initView() {
        super.initView()
        // -1 is passed when the intent has no pool id extra.
        loadDetail(context.intent.getLongExtra("extra_stock_pool_id", -1))
        view!!.findViewById<SuperButton>(R.id.tv_apply).setOnClickListener {
            transFerToWhere(context,"linggu")
            MobclickAgent.onEvent(context,"ClickDKGCOpen","开通股池")
        }
        view!!.findViewById<RelativeLayout>(R.id.rl_apply).setOnClickListener {
            transFerToWhere(context,"linggu")
            MobclickAgent.onEvent(context,"ClickDKGCOpen","开通股池")
        }
    }

    private fun loadDetail(stockPoolId: Long) {
        RetrofitManager.model.getStockPool(stockPoolId)
            .filterApiError()
            .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
            .subscribeListResp({
                // Only the first pool of the list is shown; an empty list leaves the views
                // unchanged and no price is requested.
                if (it.isEmpty()) return@subscribeListResp
                val stockPool = it[0]
                view!!.findViewById<TextView>(R.id.tv_stock_code).text = stockPool.stockName
                view!!.findViewById<TextView>(R.id.tv_date).text = TimeFormatUtils.getMonAndDayTime(stockPool.startTime!!)
                getStocksData(it[0])
            }, {
                LogUtils.e(it)
            })
    }

    private fun getStocksData(famousPool: FamousPool.StockPool) {
        val categories = ArrayList<Category>()
        // Destructuring needs at least two parts: "A.B" gives symbol "A" and exchange "B", extra
        // parts are ignored, and a code without a dot throws.
        val (symbol, exchange) = famousPool.stockCode!!.split(".")
        val stockName = famousPool.stockName
        categories.add(Category(symbol, exchange, stockName))
        QuoteProvider.getApi()
            .queryAlllastPrice(this, Category.getUnsubscribeRequestParams(categories))
            // 订阅放在子线程执行
            .subscribeOn(Schedulers.io())
            // 回调放在主线程执行
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : GBResponseHandler<NewPriceInfo<Quote>>() {
                override fun onSuccess(response: NewPriceInfo<Quote>) {
                    //查询成功
                    view!!.findViewById<TextView>(R.id.tv_new_price).text = response.datas[0].latestPx
                    // Percentage change: a start price of 10.0 and a latest price of 11.5 give
                    // (11.5-10)/10*100 = 15.0.
                    val increase=(response.datas[0].latestPx.toDouble()-famousPool.startPrice.toDouble())/(famousPool.startPrice.toDouble())*100
                    // Keeps one decimal place, so 15.0 becomes "15.0" and -3.456 becomes "-3.5".
                    val profit= DecimalFormat("0.0").format(increase)
                    // Rises get an explicit plus sign and red text, no change gets black text, and
                    // falls get green text; the minus sign for falls already comes from the
                    // formatter.
                    if (increase>0) {
                        view!!.findViewById<TextView>(R.id.tv_stock_profit).text= "+$profit%"
                        view!!.findViewById<TextView>(R.id.tv_stock_profit).setTextColor(ContextCompat.getColor(context, R.color.red))
                    }else if(increase==0.0){
                        view!!.findViewById<TextView>(R.id.tv_stock_profit).text= "$profit%"
                        view!!.findViewById<TextView>(R.id.tv_stock_profit).setTextColor(ContextCompat.getColor(context, R.color.black))
                    }else if(increase<0){
                        view!!.findViewById<TextView>(R.id.tv_stock_profit).text= "$profit%"
                        view!!.findViewById<TextView>(R.id.tv_stock_profit).setTextColor(ContextCompat.getColor(context, R.color.green))
                    }

                }
            })

    }

}
