/*
 * A fragment that fills a layout with three promo cards and a banner. initView registers it on the
 * default EventBus, starts two network requests, then writes fixed price labels and a per-day
 * percentage into the cards. The requests store three H5 URLs and the banner target in nullable
 * fields, which onClick reads later, so tapping a card before its URL arrives does nothing. Each
 * card tap wraps its URL in an Intent for SchemeFilterActivity and logs a MobclickAgent event. A
 * login event posted on the bus may forward the user once, driven by a flag stored in Hawk.
 */
package com.garviria.ejc.ui.fragment

import android.arch.lifecycle.Lifecycle
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.text.TextUtils
import android.view.View

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SpannableStringUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.orhanobut.hawk.Hawk
import com.garviria.ejc.R
import com.garviria.ejc.base.BaseFragment
import com.garviria.ejc.model.filterApiError
import com.garviria.ejc.model.subscribeListResp
import com.garviria.ejc.model.subscribeResp
import com.garviria.ejc.model.bean.LoginEvent
import com.garviria.ejc.network.RetrofitManager
import com.garviria.ejc.ui.activity.SchemeFilterActivity
import com.garviria.ejc.utils.transFerToWhere
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent
import com.umeng.analytics.MobclickAgent

import io.reactivex.schedulers.Schedulers

import java.util.Calendar

import kotlinx.android.synthetic.main.fragment_selectstock.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SelectStockFragment : BaseFragment(),View.OnClickListener{

    /**
     * 每日金钱报数据
     */
    private val moneyReport: Array<Double> = arrayOf(19.1,22.4,22.9,34.2,21.2,31.3,31.2,32.5,31.3,35.8,20.2,25.8,32.2,23.5,33.5
                            ,31.4,31.2,23.5,32.3,38.0,32.3,31.2,22.5,23.9,28.5,35.4
                            ,24.2,30.3,36.1,32.0,31.3)

    /**
     * 每日黄金眼数据数据
     */
    private val goldEyes: Array<Double> = arrayOf(26.2,32.3,29.2,32.1,33.3,33.1,40.2,42.6,41.6,45.3,30.4,31.2,39.5
            ,33.6,37.3,32.3,42.5,31.2,31.9,42.1,30.4,32.4,32.1,16.2,27.3
            ,30.2,26.3,31.2,35.8,40.0,34.4)

    /**
     * 每日主题挖金数据
     */
    private val themeGold: Array<Double> = arrayOf(31.3,21.8,32.6,26.8,39.1,18.5,30.4,32.7,31.1,25.8,20.9,35.1,32.4
                    ,30.4,31.7,30.5,40.7,34.1,30.7,30.8,38.4,34.7,33.0,22.4,25.7
                    ,30.7,29.1,33.8,31.2,30.7,36.3)

    /**
     * These stay null until getSelectStockPageToH5Url responds; onClick skips the matching card
     * while its URL is null or empty.
     */
    private var moneyUrl:String? = null
    private var goldEyesUrl:String? = null
    private var themeGoldUrl:String? = null
    /**
     * Set from the first getGifPicture entry, alongside the banner image.
     */
    private var pdfUrl:String? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_selectstock
    }

    override fun initView() {
        super.initView()
        // Registration comes first, so a LoginEvent posted while the requests run still reaches
        // onLoginEvent; the text setters below run at once and do not wait for the network.
        EventBus.getDefault().register(this)
        initData()
        initMoney()
        initListener()
        setFiveMaxEarning()
    }

    private fun initData() {
        // Both requests are bound to ON_DESTROY, so their subscriptions end with the fragment;
        // they run on Schedulers.io and are independent, so either may finish first.
        RetrofitManager.model.getSelectStockPageToH5Url().bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
            .filterApiError()
            .subscribeOn(Schedulers.io())
            .subscribeResp {
                // A missing level anywhere in the safe-call chain leaves the field null, which
                // disables that card's tap.
                moneyUrl = it.data?.modules?.stock_daily?.url
                goldEyesUrl = it.data?.modules?.golden_eye?.url
                themeGoldUrl = it.data?.modules?.theme_dig?.url
            }
        RetrofitManager.model.getGifPicture()
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .filterApiError()
                .subscribeOn(Schedulers.io())
                .subscribeListResp {
                    // Only the first list entry is used, for both the banner image and pdfUrl; an
                    // empty list leaves both as they are.
                    if (it.isEmpty()) return@subscribeListResp
                    initGif(it[0].img)
                    pdfUrl = it[0].url
                }
    }

    private fun initGif(url:String){
        val options = RequestOptions()
                .placeholder(R.drawable.drawable_default_img)
                .error(R.drawable.drawable_default_img)

        // Glide shows the same default drawable while loading and when the load fails.
        Glide.with(context)
                .load(url)
                .apply(options)
                .into(gifImageView)

    }

    private fun initListener(){
        btn_get_paper.setOnClickListener(this)
        event_gold_card.setOnClickListener(this)
        gold_eye_card.setOnClickListener(this)
        gifImageView.setOnClickListener(this)
    }

    /**
     * The three card branches each require a non-empty URL; the banner branch does not.
     */
    override fun onClick(v: View) {
        when(v.id) {
            R.id.event_gold_card -> {
                //选股模块主题挖金
                if (!TextUtils.isEmpty(themeGoldUrl)){
                    val intent = Intent(context,SchemeFilterActivity::class.java)
                    // The URL is handed over as a parsed Uri under the "scheme_uri" extra.
                    intent.putExtra("scheme_uri",Uri.parse(themeGoldUrl))
                    startActivity(intent)
                    //选股模块主题挖金点击
                    MobclickAgent.onEvent(context, "ClickXGZTJJ", "选股-主题掘金")
                }
            }

            R.id.gold_eye_card -> {
                //选股模块黄金眼点击
                if (!TextUtils.isEmpty(goldEyesUrl)){
                    val intent = Intent(context,SchemeFilterActivity::class.java)
                    intent.putExtra("scheme_uri",Uri.parse(goldEyesUrl))
                    startActivity(intent)
                    MobclickAgent.onEvent(context, "ClickXGHJY", "选股-黄金眼按钮")
                }
            }

            // The banner tap always calls transFerToWhere with "linggu" and logs the event, even
            // before the image has loaded; it does not read pdfUrl.
            R.id.gifImageView -> {
                //选股模块banner点击
                transFerToWhere(context,"linggu")
                MobclickAgent.onEvent(context, "ClickXGBanner", "选股-banner")
            }

            R.id.btn_get_paper -> {
                //选股模块每日金钱报点击
                if (!TextUtils.isEmpty(moneyUrl)){
                    val intent = Intent(context,SchemeFilterActivity::class.java)
                    intent.putExtra("scheme_uri",Uri.parse(moneyUrl))
                    startActivity(intent)
                    MobclickAgent.onEvent(context, "ClickXGGetStockJQB", "选股-金钱报按钮")
                }

            }
        }
    }

    /**
     * Each label reads "￥ 0 （N元/月）", with the " 0" segment at 30sp in red and N struck through.
     * setFontSize, setForegroundColor and setStrikethrough each apply to the segment appended just
     * before them. For example, the first label strikes through 1999 and the second strikes
     * through 5999.
     */
    private fun initMoney(){
        //每月：1999元
        val moneyPriceText = SpannableStringUtils.Builder()
                .append("￥")
                .append(" 0")
                .setFontSize(30, true)
                .setForegroundColor(Color.parseColor("#ff3b3b"))
                .append(" （").append("1999").setStrikethrough().append("元/月）")
                .create()
        // The qualified reference reads the layout's synthetic view named money.
        val money = this@SelectStockFragment.money
        money.text = moneyPriceText

        val eventGoldPriceText = SpannableStringUtils.Builder()
                .append("￥")
                .append(" 0")
                .setFontSize(30, true)
                .setForegroundColor(Color.parseColor("#ff3b3b"))
                .append(" （").append("5999").setStrikethrough().append("元/月）")
                .create()
        event_gold_money.text = eventGoldPriceText
    }

    /**
     * Each array is indexed by day-of-month minus one. On the 5th, day is 5 and the index is 4, so
     * moneyReport gives 21.2 and the card shows "21.2" at 30sp followed by "%" at 15sp. Each array
     * must keep at least 31 entries so that day 31 (index 30) stays in range; all three hold
     * exactly 31.
     */
    private fun setFiveMaxEarning() {

        //获取今天的日期
        val day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH)

        //每日金钱报
        val moneyReportText = SpannableStringUtils.Builder()
                .append(moneyReport[day - 1].toString())
                .setFontSize(30, true)
                .append("%")
                .setFontSize(15, true)

        val goldEyesText = SpannableStringUtils.Builder()
                .append(goldEyes[day - 1].toString())
                .setFontSize(30, true)
                .append("%")
                .setFontSize(15, true)

        val themeGoldText = SpannableStringUtils.Builder()
                .append(themeGold[day - 1].toString())
                .setFontSize(30, true)
                .append("%")
                .setFontSize(15, true)

        // create() builds each spannable only here, after all of its segments have been appended.
        profit_num.text = moneyReportText.create()
        profit_value.text = goldEyesText.create()
        event_gold_profit_value.text = themeGoldText.create()
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread. The default null argument lets the
     * method be called without an event, and the event object is never read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginEvent(event: LoginEvent? = null) {
        // The flag is false when it was never stored. It is cleared right after navigating, so one
        // stored true leads to at most one forward to "longtougu". Later login events only log.
        val flag = Hawk.get<Boolean>("extra_login_dragon_flag", false)
        if (flag){
            transFerToWhere(context, "longtougu")
            Hawk.put("extra_login_dragon_flag",false)
        }
        LogUtils.e("收到登录成功事件")
    }
}
