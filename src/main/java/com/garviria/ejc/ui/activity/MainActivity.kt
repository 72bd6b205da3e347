/*
 * Builds the app's main screen: a bottom bar that switches between four tab fragments and a set of
 * startup tasks run from onCreate. Those tasks show the user agreement, handle deep links, start
 * push, register the connectivity receiver, check for a new version and fetch remote settings into
 * Hawk. Tab fragments are created on first selection and kept in fields, and onAttachFragment
 * refills those fields with instances the fragment manager restores. EventBus events for login,
 * pushed messages and count queries all lead to getNewsNum or the home badge. onDestroy undoes the
 * foreground listener, the receiver and the video players that onCreate and playback set up.
 */
package com.garviria.ejc.ui.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.arch.lifecycle.Lifecycle
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.support.v4.app.ActivityCompat
import android.support.v4.app.Fragment
import android.support.v4.app.NotificationManagerCompat
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.view.animation.ScaleAnimation

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.dx168.patchsdk.utils.DigestUtils
import com.igexin.sdk.PushManager
import com.igexin.sdk.PushService
import com.meituan.android.walle.WalleChannelReader
import com.orhanobut.hawk.Hawk
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.garviria.ejc.EJCApp
import com.garviria.ejc.R
import com.garviria.ejc.apn.IntentService
import com.garviria.ejc.base.BaseActivity
import com.garviria.ejc.base.WebActivity
import com.garviria.ejc.business.isLogin
import com.garviria.ejc.common.utils.ActivityManager
import com.garviria.ejc.model.filterApiError
import com.garviria.ejc.model.subscribeResp
import com.garviria.ejc.model.bean.LoginEvent
import com.garviria.ejc.model.bean.NewPushedMessageEvent
import com.garviria.ejc.model.bean.QueryMessageNumEvent
import com.garviria.ejc.model.bean.User
import com.garviria.ejc.network.NetWorkBroadcastReceiver
import com.garviria.ejc.network.RetrofitManager
import com.garviria.ejc.ui.dialog.UserAgreementDialog1
import com.garviria.ejc.ui.fragment.DiagnosticStockFragment
import com.garviria.ejc.ui.fragment.H5Fragment
import com.garviria.ejc.ui.fragment.HomeFragment
import com.garviria.ejc.ui.fragment.MarketFragment
import com.garviria.ejc.utils.FragmentShowHelper
import com.garviria.ejc.utils.OkGoUpdateHttpUtil
import com.garviria.ejc.utils.sensorInstallAppInfo
import com.garviria.ejc.utils.transFerToWhere
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent
import com.umeng.analytics.MobclickAgent
import com.vector.update_app.UpdateAppBean
import com.vector.update_app.UpdateAppManager
import com.vector.update_app.UpdateCallback
import com.vector.update_app.utils.AppUpdateUtils

import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import pub.devrel.easypermissions.AppSettingsDialog

import kotlinx.android.synthetic.main.activity_main.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject

/**
 * APP首页
 *
 */
@Route(path = "/app/main")
class MainActivity : BaseActivity() {

    /**
     * REQUEST_PERMISSION tags the request made in requestPermission, so that
     * onRequestPermissionsResult can tell it apart and pass any other code to super.
     */
    companion object {
        const val SET_IMMERSIVE_MAIN_ACTIVITY = true

        /**
         * 请求运行权限请求码
         */
        const val REQUEST_PERMISSION = 0
    }

    /**
     * 首页Fragment
     */
    private var homeFragment: HomeFragment? = null
    /**
     * 股池Fragment
     */
    private var h5Fragment: H5Fragment? = null
    /**
     * 大咖Fragment
     */
    private var diagnosticStockFragment: DiagnosticStockFragment? = null
    /**
     * 行情Fragment
     */
    private var marketFragment: MarketFragment? = null
    /**
     * Fragment显示帮助类
     */
    private var showHelper: FragmentShowHelper? = null
    /**
     * Set only when showUserAgreement finds no stored agreement flag; otherwise it stays null.
     */
    var userAgreementDialog: UserAgreementDialog1? = null
    /**
     * 断网广播监听
     */
    val networkReceiver by lazy { NetWorkBroadcastReceiver() }

    /**
     * The order matters: the layout must be set before the synthetic view references are used, and
     * showHelper must exist before the first setFragment call, because setFragment calls it with
     * ?. and would quietly show nothing while it is null.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        showUserAgreement()
        showHelper = FragmentShowHelper(R.id.fl_container, supportFragmentManager)

        // 设置默认按钮
        setFragment(R.id.footer_home)
        //底部切换
        bottom_bar.setOnCheckedChangeListener { _, checkedId -> setFragment(checkedId) }

        //初始化底部栏
        initBottomBar()
        //初始化点击通知栏跳转
        onNewIntent(intent)
        //初始化前后台监听
        ActivityManager.setBack2foregroundListener {
            // From Android O on, push is set up again on every return to the foreground; on older
            // versions only when the push process is not found running.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                initPush()
            } else {
                if (!isPushServiceRunning()) {
                    initPush()
                }
            }
        }
        // 获取消息通知数量
        getNewsNum()

        // 初始转换逻辑...
        initTransFerLogic()

        //订阅EvenBus事件接收
        EventBus.getDefault().register(this)
        //初始化推送
        initPush()

        //注册断网广播
        val intentFilter = IntentFilter()
        // Connectivity broadcasts go to networkReceiver until onDestroy unregisters it, so
        // registering and unregistering stay paired across the activity's lifetime.
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        registerReceiver(networkReceiver, intentFilter)

        //查询版本更新
        queryFullUpdateInfo()

        // 上报app安装信息
        sensorInstallAppInfo(this)
        // 查询转发域名信息
        getStockQuoteDomain()
    }

    private fun showUserAgreement() {
        // The dialog appears only while nothing is stored under this key; any stored value,
        // whatever it is, counts as agreed.
        if (Hawk.get<Any?>("IS_AGREE_USER_AGREEMENT") == null) {
            userAgreementDialog = UserAgreementDialog1(this)
            userAgreementDialog?.show()
        }
    }

    /**
     * 初始化底部按钮栏
     */
    private fun initBottomBar() {
        //新用户免费领金股
        btn_get_stock.visibility = View.VISIBLE
        // The scale animation grows the view by 10% on both axes and, with REVERSE and INFINITE,
        // shrinks it back each time, so one grow or shrink phase lasts 2000 ms.
        bottom_bar.showMidRadio()
        //动画
        val animation = ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f)
        animation.repeatMode = Animation.REVERSE
        animation.repeatCount = Animation.INFINITE
        animation.duration = 2000
        center_flower.startAnimation(animation)
        val circleAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_loading_circle)
        circleAnimation.repeatMode = Animation.INFINITE
        // A linear interpolator keeps the circle animation at a constant rate, with no easing at
        // the start or end of each cycle.
        circleAnimation.interpolator = LinearInterpolator()
        center_circle.startAnimation(circleAnimation)

        btn_get_stock.setOnClickListener {
            transFerToWhere(this, "linggu")
            MobclickAgent.onEvent(this, "ClickGetGoldStock", "首页-领金股")
        }
    }

    /**
     * push服务是否启动
     */
    private fun isPushServiceRunning(): Boolean {
        // Starts false, so a null process list or any exception thrown while querying reports the
        // push process as not running.
        var isServiceRunning = false
        try {
            val activityManager = getSystemService(Context.ACTIVITY_SERVICE) as android.app.ActivityManager
            val procInfos = activityManager.runningAppProcesses
            if (null != procInfos) {
                for (i in procInfos.indices) {
                    // A match needs the full process name, this package name followed by
                    // ":pushservice"; the loop keeps scanning after a match but the result stays
                    // true.
                    if (packageName + ":pushservice" == procInfos[i].processName) {
                        isServiceRunning = true
                    }
                }
            }
        } catch (ignored: Throwable) {
            // 查询失败时视为未启动
        }
        return isServiceRunning
    }

    /**
     * 初始化推送服务
     */
    private fun initPush() {
        val hasExternalStoragePermission = packageManager.checkPermission(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                packageName) == PackageManager.PERMISSION_GRANTED
        val hasPhoneStatePermission = packageManager.checkPermission(
                Manifest.permission.READ_PHONE_STATE,
                packageName) == PackageManager.PERMISSION_GRANTED

        // 进入应用先检查权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                !hasExternalStoragePermission || !hasPhoneStatePermission) {
            // Push SDK initialization is skipped here and happens in onRequestPermissionsResult
            // once the user has answered the request.
            requestPermission()
        } else {
            // SDK初始化
            PushManager.getInstance().initialize(this.applicationContext, PushService::class.java)
            // Checked only after the push SDK is initialized, so the notification dialog follows
            // push setup on both paths.
            checkNotificationsEnabled(this)
        }
        // 注册接收推送数据的 IntentService
        PushManager.getInstance().registerPushIntentService(this, IntentService::class.java)
    }

    /**
     * 查询新版本信息
     */
    private fun queryFullUpdateInfo() {
        // These parameters identify the app, its version, its distribution channel and the update
        // SDK version to the update server at HOTFIX_BASE_URL.
        val params: HashMap<String,String> = HashMap()
        params["appUid"] = EJCApp.APP_ID // 通过平台获取的app uid
        // The token is an MD5 hex digest of the app id and app secret joined by an underscore, so
        // the server can check the request without the secret being sent.
        val token = DigestUtils.md5DigestAsHex(  // token校验
                "${EJCApp.APP_ID}_${EJCApp.APP_SECRET}")
        params["token"] = token
        val versionName = AppUpdateUtils.getVersionName(this)
        params["versionName"] = versionName
        var channel = WalleChannelReader.getChannel(application)
        // Builds without channel information send an empty channel string rather than null.
        if (channel == null) {
            channel = ""
        }
        params["channel"] = channel
        params["sdkVersion"] = "1.2.7" // sdk 版本
        UpdateAppManager
                .Builder()
                .setActivity(this)
                .setHttpManager(OkGoUpdateHttpUtil())
                .setUpdateUrl(EJCApp.HOTFIX_BASE_URL + "/full_update")
                .setParams(params)
                .build()
                .checkNewApp(object : UpdateCallback() {
                    // A fresh bean is returned in every case; fields are filled only when code is
                    // 200 and data is present, so a bad code, a missing data object or a
                    // JSONException all return an unfilled bean.
                    override fun parseJson(json: String): UpdateAppBean {
                        LogUtils.d(TAG, json)
                        val updateAppBean = UpdateAppBean()
                        try {
                            val jsonObject = JSONObject(json)
                            val code = jsonObject.optInt("code")
                            val data = jsonObject.optJSONObject("data")

                            if (code == 200 && data != null) {
                                // needUpdate is turned into the strings "Yes" or "No", and
                                // forceUpdate sets the constraint that makes the update mandatory.
                                updateAppBean // 必须项
                                        .setUpdate(if (data.optBoolean("needUpdate")) "Yes" else "No")
                                        .setNewVersion(data.optString("latestVersion"))
                                        .setApkFileUrl(data.optString("downloadUrl"))
                                        .setUpdateLog(data.optString("description")) // 非必须项
                                        .setConstraint(data.optBoolean("forceUpdate")) // 强制更新
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                        return updateAppBean
                    }
                })
    }

    /**
     * 查询行情转发域名
     */
    private fun getStockQuoteDomain(){
        // On success the quote server's base address is stored under "STOCK_DOMAIN" for other
        // screens to read; failures are only logged, so any earlier stored value remains.
        RetrofitManager
                .model
                .getStockQuoteDomain()
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .filterApiError()
                .subscribeBy(
                        onNext = { Hawk.put("STOCK_DOMAIN", it.info.data.tcpBaseUrl) },
                        onError = { t -> LogUtils.e(t) }
                )
    }

    override fun onPause() {
        super.onPause()
        // Pauses GSYVideoManager playback whenever this screen leaves the foreground.
        GSYVideoManager.onPause()
    }

    override fun onDestroy() {
        // Removes the foreground listener set in onCreate, so push setup no longer runs for this
        // activity once it is destroyed.
        ActivityManager.setBack2foregroundListener(null)
        unregisterReceiver(networkReceiver)
        // All video players are released before super.onDestroy.
        GSYVideoManager.releaseAllVideos()
        super.onDestroy()
    }

    /**
     * 根据按钮id切换显示Fragment
     *
     * @param id 按钮id
     */
    fun setFragment(id: Int) {
        // Each tab's fragment is created on first selection and reused afterwards, so switching
        // tabs keeps fragment state; an id not listed here does nothing.
        when (id) {
            R.id.footer_home -> {
                if (homeFragment == null) {
                    homeFragment = HomeFragment()
                }
                showHelper?.showFragment(homeFragment!!)
                MobclickAgent.onEvent(this, "ClickBottomButton1", "首页")
            }
            R.id.footer_stocks -> {
                if (h5Fragment == null) {
                    h5Fragment = H5Fragment()
                }
                showHelper?.showFragment(h5Fragment!!)
                // For the stock pool tab the bar's own selection state is also updated through
                // checkSelectStock.
                bottom_bar.checkSelectStock()
                MobclickAgent.onEvent(this, "ClickBottomButton2", "股池")
            }
            R.id.footer_communities -> {
                if (diagnosticStockFragment == null) {
                    diagnosticStockFragment = DiagnosticStockFragment()
                }
                // Checked before showing: RadioGroup.check (from code, as by the home ticker) calls the tab
                // listener for the old tab too, which shown in between would have this fragment added twice.
                bottom_bar.checkStockPool()
                showHelper?.showFragment(diagnosticStockFragment!!)
                MobclickAgent.onEvent(this, "ClickBottomButton3", "大咖")
            }
            R.id.footer_profile -> {
                if (marketFragment == null) {
                    marketFragment = MarketFragment()
                }
                showHelper?.showFragment(marketFragment!!)
                MobclickAgent.onEvent(this, "ClickBottomButton4", "行情")
            }
        }
    }

    /**
     * After the activity is recreated, the fragment manager reattaches the fragments it saved
     * while the fields are still null. Storing those instances here lets setFragment show the
     * restored fragment instead of creating a second one for the same tab. Fields that are already
     * set are never replaced.
     */
    override fun onAttachFragment(fragment: Fragment) {
        super.onAttachFragment(fragment)
        if (fragment is HomeFragment) {
            // Home
            if (homeFragment == null) {
                homeFragment = fragment
            }
        } else if (fragment is H5Fragment) {
            // H5
            if (h5Fragment == null) {
                h5Fragment = fragment
            }
        } else if (fragment is MarketFragment) {
            // Market
            if (marketFragment == null) {
                marketFragment = fragment
            }
        } else if (fragment is DiagnosticStockFragment) {
            // Com
            if (diagnosticStockFragment == null) {
                diagnosticStockFragment = fragment
            }
        }
    }

    /**
     * Called directly from onCreate with the launch intent as well as by the system for later
     * intents, so a deep link is handled whether or not the activity already exists.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // The link comes from the intent data first and otherwise from the "scheme_uri" extra,
        // which covers both direct scheme launches and intents that carry the URI as an extra.
        var data: Uri? = intent?.data
        if (data == null) {
            data = intent?.getParcelableExtra("scheme_uri")
        }
        LogUtils.d(TAG, "onNewIntent " + data)

        var schemeUrl: String? = data?.toString();
        // Article links open a web page: the text after "communities/article/" is used as the id,
        // so a link ending in "communities/article/42" opens the page with id=42.
        if (schemeUrl?.contains("communities/article") ?: false) {
            var url = "https://web.example/static-page/single/article/index.html?id="
            val articleId = schemeUrl?.substringAfter("communities/article/")
            url += articleId
            WebActivity.start(this, url)
        } else if (data != null && data.toString().isNotEmpty() && data.path != "/app/main" ) {
            // 判断URI是否是主页地址
            ARouter.getInstance().build(data).navigation(this)
        }
    }

    override fun onBackPressed() {
        // If a video is in full-window mode, Back leaves full-window playback and nothing else
        // happens.
        if (GSYVideoManager.backFromWindowFull(this)) {
            return
        }
        // Back does not finish this activity: it starts the home screen in a new task, which moves
        // the app to the background and keeps this screen alive.
        val homeIntent = Intent(Intent.ACTION_MAIN)
        homeIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        homeIntent.addCategory(Intent.CATEGORY_HOME)
        startActivity(homeIntent)
    }

    /**
     * 检查通知是否被打开，
     * 提醒用户打开消息通知权限
     */
    private fun checkNotificationsEnabled(context: Context) {
        // The dialog is shown only when notifications are disabled for the app; "去设置" opens this
        // app's detail page in system settings.
        val notificationManagerCompat = NotificationManagerCompat.from(context)
        val isOpened = notificationManagerCompat.areNotificationsEnabled()
        if (!isOpened) {
            AlertDialog.Builder(context)
                    .setMessage("你没有开启通知权限，将影响某些功能的使用!")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("去设置") { dialog, which ->
                        dialog.dismiss()
                        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        intent.data = Uri.fromParts("package", context.packageName, null)
                        context.startActivity(intent)
                    }.show()
        }
    }

    /**
     * 提示用户授予运行权限
     */
    private fun noticeImportantPermission() {
        // The settings page is started for a result with AppSettingsDialog's default request code.
        AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("您没有全部授权，可能无法使用部分功能")
                .setPositiveButton("去授权") { dialog, which ->
                    val intent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
                            .setData(Uri.fromParts("package", packageName, null))
                    startActivityForResult(intent, AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE)
                }
                .setCancelable(true)
                .setOnCancelListener { dialog -> dialog.dismiss() }
                .show()
    }

    /**
     * 收到新推送消息的响应事件
     *
     * @param event 事件类型
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNewPushedMessageEvent(event: NewPushedMessageEvent? = null) {
        // A null event is ignored, and the badge changes only for a logged-in user.
        if (event != null) {
            if (User.isLogin()) {
                showMessageNum(event.num)
            }
        }
    }

    /**
     * 需要重新查询消息条数
     *
     * @param event 事件类型
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onQueryMessageNumEvent(event: QueryMessageNumEvent? = null) {
        // A null event is ignored; any other event triggers a fresh count query.
        if (event != null) {
            // 重新初始化消息条数
            getNewsNum()
        }
    }

    /**
     * 响应登录成功事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginEvent(event: LoginEvent? = null) {
        // After login the message count is queried again, since getNewsNum does nothing while
        // logged out.
        LogUtils.e("收到登录成功事件-MainActivity")
        getNewsNum()
    }

    /**
     * 请求运行权限
     */
    private fun requestPermission() {
        // Both permissions go in one request, so the result holds two grant entries in this order.
        ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE), REQUEST_PERMISSION)
    }

    /**
     *处理权限请求的响应
     *
     * @param requestCode requestCode
     * @param permissions permissions
     * @param grantResults grantResults
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Only this screen's request code is handled here; any other code is passed to super.
        if (requestCode == REQUEST_PERMISSION) {
            var hasPermission = false
            // An empty or differently sized result, as when the request is interrupted, leaves
            // hasPermission false. For example, grant results of granted and denied, or an empty
            // array, both show the permission notice.
            if (grantResults.size == 2) {
                hasPermission = if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    true
                } else {
                    false
                }
            }
            if (!hasPermission) {
                noticeImportantPermission()
            }
            // The push SDK is initialized whether or not permissions were granted, so push still
            // starts after a denial.
            PushManager.getInstance().initialize(this.applicationContext, PushService::class.java)
            checkNotificationsEnabled(this)
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * 初始化转化逻辑
     */
    @SuppressLint("CheckResult")
    private fun initTransFerLogic() {
        // The config id depends on the channel: no channel gives "strategy", and channel "abc"
        // gives "strategy-abc".
        var channel = WalleChannelReader.getChannel(application)
        val confId = if (channel == null) {
            "strategy"
        } else {
            "strategy-${channel}"
        }
        // The returned configuration is stored as a string in Hawk under
        // "extra_transfer_logic_json". A failure triggers one retry through
        // initTransFerLogicAgain.
        RetrofitManager
                .model
                .getConfigsByModule("app-tg-links", confId)
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .filterApiError()
                .subscribeOn(Schedulers.io())
                .subscribeBy(
                        onNext = { Hawk.put("extra_transfer_logic_json", it.toString()) },
                        onError = { initTransFerLogicAgain() }
                )
    }

    /**
     * 转化逻辑请求失败后重试一次
     */
    private fun initTransFerLogicAgain() {
        // Same request and storage as initTransFerLogic, but errors are dropped here, so a request
        // fails at most twice in total.
        var channel = WalleChannelReader.getChannel(application)
        val confId = if (channel == null) {
            "strategy"
        } else {
            "strategy-${channel}"
        }
        RetrofitManager
                .model
                .getConfigsByModule("app-tg-links", confId)
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .filterApiError()
                .subscribeOn(Schedulers.io())
                .subscribeBy(
                        onNext = { Hawk.put("extra_transfer_logic_json", it.toString()) },
                        onError = {  }
                )
    }

    /**
     * 获取消息通知数量
     */
    private fun getNewsNum() {
        // The count is cumulative: the server's total is added to the stored count. For example, a
        // stored 3 and a total of 2 post and store 5.
        val timeStamp = Hawk.get<Long>("extra_get_news_timestapm")
        var newsNum: Int = Hawk.get("extra_get_news_num", 0)
        // Nothing is queried for a logged-out user, so the stored count and timestamp stay
        // unchanged.
        if (User.isLogin()) {
            RetrofitManager.model.getNotificationNums(timeStamp)
                    .filterApiError()
                    .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                    .subscribeResp({
                        newsNum += it.total
                        // Posted, so the Mine screen's badge (which asks with QueryMessageNumEvent)
                        // gets the count too; this screen's own subscriber shows it on the home tab.
                        EventBus.getDefault().post(NewPushedMessageEvent(newsNum))
                        // The time of this successful query is stored as the timestamp for the
                        // next request, so only the counts returned after it are added to the
                        // stored total.
                        Hawk.put("extra_get_news_timestapm", System.currentTimeMillis())
                        Hawk.put("extra_get_news_num", newsNum)
                    })
        }
    }

    /**
     * 首页显示消息红点数量
     *
     * @param num 消息数量
     */
    private fun showMessageNum(num: Int) {
        // The home red dot is shown only for a positive count; 0 hides it. Nothing happens if the
        // home fragment has not been created yet.
        homeFragment?.shouldShowRedPushedMsg(num > 0, num)
    }
}
