/*
 * Runs the splash ad screen, which first asks for an ad keyed to the install channel and falls
 * back to the plain ad type when that request fails or returns nothing. A loaded ad fills the
 * image, logs a show event and makes the image clickable. Both requests stop at ON_DESTROY.
 * bannerInfo carries the chosen ad from loading to the click handler. The skip control leads to
 * MainActivity.
 */
package com.garviria.ejc.ui.activity

import android.arch.lifecycle.Lifecycle
import android.content.Intent
import android.net.Uri
import android.os.Bundle

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.dx168.ktx.view.show
import com.meituan.android.walle.WalleChannelReader
import com.garviria.ejc.R
import com.garviria.ejc.base.BaseActivity
import com.garviria.ejc.bean.resp.ADSBean
import com.garviria.ejc.model.filterApiError
import com.garviria.ejc.model.subscribeBy
import com.garviria.ejc.network.RetrofitManager
import com.garviria.ejc.utils.setAdImageUrl
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.activity_ad.*

import pub.devrel.easypermissions.EasyPermissions

@Route(path = "/app/ad")
class AdActivity : BaseActivity() {

    /**
     * Holds the first entry of the last non-empty response and stays null until one arrives; the
     * click listener reads it when tapped.
     */
    var bannerInfo : ADSBean? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ad)
        ll_time.setOnClickListener{
            toMainActivity()
        }
        // The channel key joins the type and channel with a dash, so channel "abc" gives
        // "app-splash-abc"; a null channel becomes "app-splash-null".
        getFrontPageChannelAds("app-splash")
    }

    private fun toMainActivity(){
        startActivity(Intent(this, MainActivity::class.java))
        // Finishing removes the splash from the back stack, so Back from MainActivity does not
        // return here.
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passes the result to EasyPermissions so its callbacks on this activity run.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * 获取带渠道的启动页
     */
    private fun getFrontPageChannelAds(type:String){
        // The first lambda handles errors and falls back to the unkeyed request.
        RetrofitManager.model.homeBanner(type+"-"+WalleChannelReader.getChannel(application))
            .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
            .filterApiError()
            .subscribeBy ({
                getFrontPageAds(type)
            }) {
                // The skip control appears once a response arrives, even an empty one, or once the
                // fallback request fails.
                ll_time.show()
                // An empty list also falls back, so a failure and an empty result reach
                // getFrontPageAds the same way.
                if(it.info.isEmpty())
                    getFrontPageAds(type)
                else{
                    bannerInfo = it.info[0]
                    iv_ad.setAdImageUrl(bannerInfo?.img)
                    setAdOnclick()
                    MobclickAgent.onEvent(this, "ShowAdPage", bannerInfo?.title ?: "")
                }
            }
    }
    private fun getFrontPageAds(type:String){
        RetrofitManager.model.homeBanner(type)
            .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
            .filterApiError()
            .subscribeBy ({ ll_time.show() }) {
                ll_time.show()
                if(!it.info.isEmpty()){
                    bannerInfo = it.info[0]
                    iv_ad.setAdImageUrl(bannerInfo?.img)
                    setAdOnclick()
                    MobclickAgent.onEvent(this, "ShowAdPage", bannerInfo?.title ?: "")
                }
            }
    }

    private fun setAdOnclick(){
        // The listener is attached only after an ad loads, so taps on the image before that do
        // nothing.
        iv_ad.setOnClickListener {
            ARouter.getInstance()
                    .build(Uri.parse(bannerInfo?.url))
                    .withString("__title", bannerInfo?.title)
                    .withBoolean("isToMainPage", true)
                    .navigation(this)
            MobclickAgent.onEvent(this, "ClickAdPage", bannerInfo?.title ?: "")
            // The screen closes after routing, so leaving the ad target does not reopen the
            // splash.
            finish()
        }
    }
}
