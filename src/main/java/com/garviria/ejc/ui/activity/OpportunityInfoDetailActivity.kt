/*
 * Shows one opportunity article, looked up by the routed id, with its title, tag, time, rich-text
 * body, an optional banner and a list of recommended stocks that redraws on live quotes. onCreate
 * injects the id, starts the request and sets up the list and a sign-up counter. On success,
 * initView fills the header, the adapter gets the stocks, and each stock code is registered with
 * QuoteProvider, whose callbacks are posted to handler to redraw the list. A runnable on handler
 * raises the counter every five seconds, and onDestroy clears what RichText bound to this
 * activity.
 */
package com.garviria.ejc.ui.activity

import android.arch.lifecycle.Lifecycle
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.Html
import android.text.TextUtils
import android.view.View

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.dx168.gbquote.QuoteProvider
import com.dx168.gbquote.bean.Category
import com.dx168.gbquote.bean.Quote
import com.dx168.gbquote.quote.OnQuoteListener
import com.dx168.ktx.view.show
import com.garviria.ejc.R
import com.garviria.ejc.base.BaseActivity
import com.garviria.ejc.base.WebActivity
import com.garviria.ejc.model.bindUntilEvent
import com.garviria.ejc.model.filterApiError
import com.garviria.ejc.model.subscribeBy
import com.garviria.ejc.model.bean.OpportunityInfo
import com.garviria.ejc.network.RetrofitManager
import com.garviria.ejc.ui.adapter.OpportunityDetailAdapter
import com.garviria.ejc.utils.TimeFormatUtils
import com.garviria.ejc.utils.createVerticalDividerItemDecoration
import com.zzhoujay.richtext.RichText
import kotlinx.android.synthetic.main.activity_opportunity_info_detail.*

@Route(path = "/home/opportunity")
class OpportunityInfoDetailActivity:BaseActivity(){
    @JvmField
    @Autowired
    var id:String  = ""

    // Gets one Category per recommended stock in loadData and is handed whole to
    // QuoteProvider.register.
    val categorys : ArrayList<Category> = ArrayList()

    val mAdapter:OpportunityDetailAdapter by lazy { OpportunityDetailAdapter() }

    companion object {
        const val BASE_OPEN_COUNT_NUM = 20000
    }

    private var totalOpenNum : Int = 0

    // Shows the current value before incrementing, then reposts itself, so the shown count rises
    // by one every 5000 ms, the same rate the seed in init grows with time.
    private val openAccountNumRunnable: Runnable = object : Runnable {
        override fun run() {
            tv_open_num.text = Html.fromHtml("当前开通人数：<font color=\"#FF2A2A\">$totalOpenNum</font>")

            totalOpenNum ++

            handler.postDelayed(this,5000)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_opportunity_info_detail)
        // Must run before loadData, because the request reads id and would otherwise send the
        // empty default.
        ARouter.getInstance().inject(this)

        toolbar.setNavigationOnClickListener { onBackPressed() }

        loadData()
        showProgress()
        init()
    }

    private fun init(){
        rcv_view.layoutManager = LinearLayoutManager(this)
        rcv_view.adapter = mAdapter
        rcv_view.addItemDecoration(createVerticalDividerItemDecoration(this@OpportunityInfoDetailActivity,R.drawable.devider_transparent_height_10dp))

        // Seeds the counter from the clock at one per five seconds; a current second of 1,000,000
        // gives 20000 + 200000 = 220000.
        totalOpenNum = BASE_OPEN_COUNT_NUM + (TimeFormatUtils.getCurrentSecond()/5).toInt()

        // The first tick comes after five seconds; until then the text set at the end of initView
        // shows the seed.
        handler.postDelayed(openAccountNumRunnable,5000)

        RichText.initCacheDir(this)

        // Consumes clicks on the overlay so they do not reach the views beneath it
        rl_shadow.setOnClickListener {
        }
    }

    private fun loadData() {
        // The subscription is tied to ON_DESTROY, and both branches hide the progress shown in
        // onCreate.
        RetrofitManager.model.getOpportunityDetail(id).bindUntilEvent(this, Lifecycle.Event.ON_DESTROY).filterApiError().subscribeBy(onError = {
            hideProgress()
        }, onNext = {
            hideProgress()
            initView(it.info)
            mAdapter.setNewData(it.info.recomStocks)

            // 注册dx则行情
            it.info.recomStocks.forEach {
                categorys.add(Category(it.stockCode))
            }
            QuoteProvider.getInstance().register(this, categorys,object : OnQuoteListener{
                override fun onNewQuote(quote: Quote) {
                    handler.post {
                        onNewQuotes(quote)
                    }
                }
            })
        })
    }

    // The quote's contents are not read; any non-null quote redraws the whole list.
    fun onNewQuotes(quote: Quote?) {
        if(quote==null) return
        mAdapter.notifyDataSetChanged()
    }

    fun initView(info:OpportunityInfo){
        tv_title.text = info.title
        tv_tag.text = "#${info.plate}#"
        tv_time.text = TimeFormatUtils.getTime(info.publishTime)
        RichText.from(info.content).bind(this).size(Int.MAX_VALUE,Int.MIN_VALUE).into(tv_content)

        rl_shadow?.show {info.stockMask}

        if(TextUtils.isEmpty(info.img)){
            iv_banner.visibility = View.GONE
        }else{
            iv_banner.visibility = View.VISIBLE
            Glide.with(this).load(info.img).apply(RequestOptions().priority(Priority.HIGH)).listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(e: GlideException?, model: Any, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                    return false
                }

                // Keeps the view height and scales the width to the image ratio; a 300 px high
                // view and a 600×200 image give a scale of 1.5 and a width of 900. Returning false
                // lets Glide still set the drawable.
                override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                    val layoutParams = iv_banner.layoutParams
                    val scale = iv_banner.height.toFloat() / resource.intrinsicHeight
                    layoutParams.width = (resource.intrinsicWidth * scale).toInt()
                    iv_banner.layoutParams = layoutParams
                    return false
                }
            }).into(iv_banner)
        }

        // Clicks do nothing when the target URL is empty, and the same rule holds for btn_open
        // below.
        iv_banner.setOnClickListener {
            if(TextUtils.isEmpty(info.imgTargetUrl)){
                return@setOnClickListener
            }
            WebActivity.start(this,info.imgTargetUrl)
        }

        btn_open.setOnClickListener {
            if(TextUtils.isEmpty(info.stockTargetUrl)){
                return@setOnClickListener
            }

            WebActivity.start(this,info.stockTargetUrl)
        }

        // Shows the counter right away, before the runnable's first tick.
        tv_open_num.text = Html.fromHtml("当前开通人数：<font color=\"#FF2A2A\">$totalOpenNum</font>")
    }

    override fun onDestroy() {
        super.onDestroy()

        // Releases what RichText.from(...).bind(this) attached to this activity in initView.
        RichText.clear(this)
    }
}
