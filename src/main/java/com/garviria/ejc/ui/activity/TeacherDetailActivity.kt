/*
 * Shows a teacher's detail page with two fragments, a stock pool and a diagnostic service list,
 * switched through host_view. ARouter fills the route parameters page and id before initView runs.
 * initView picks the first fragment from page, and loadDetail then fetches the teacher by id. The
 * response fills host_view, stores both counts and pushes them into the fragments that already
 * exist. It then starts numberIncreaseRunnable, which raises the displayed subscriber count by one
 * every 4000 ms.
 */
package com.garviria.ejc.ui.activity

import android.arch.lifecycle.Lifecycle
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.View

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.garviria.ejc.R
import com.garviria.ejc.base.BaseActivity
import com.garviria.ejc.model.bindUntilEvent
import com.garviria.ejc.model.filterApiError
import com.garviria.ejc.model.subscribeResp
import com.garviria.ejc.network.RetrofitManager
import com.garviria.ejc.ui.fragment.DiagnosticStockListFragment
import com.garviria.ejc.ui.fragment.MasterStockPoolFragment
import com.garviria.ejc.ui.widget.CommunityHomeHostView
import com.garviria.ejc.utils.FragmentShowHelper

import kotlinx.android.synthetic.main.activity_teacher_detail.*

/**
 * 老师详情
 */
@Route( path = "/app/teacher-detail/{page}/{id}")
class TeacherDetailActivity : BaseActivity() {

    private var showHelper : FragmentShowHelper? = null

    private var masterStockPoolFragment : MasterStockPoolFragment? = null
    private var diagnosticStockListFragment : DiagnosticStockListFragment? = null
    // Filled from the {page} route segment; if it matches neither constant, initView shows no
    // fragment until a tab is clicked.
    @JvmField
    @Autowired
    var page : String? = MASTER_STOCK_POOL
    @JvmField
    @Autowired(name = "id")
    var teacherId : String? = null

    var diagnoseCount : Int = 0

    var subscribeCount : Int = 0



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_teacher_detail)
        // Must run before initView and loadDetail, because they read page and teacherId.
        ARouter.getInstance().inject(this)
        setMobileManagement()
        initView()
        loadDetail()
    }


    // Reposts itself on every run, so once started it keeps counting on screen, e.g. 120 becomes
    // 121 after 4 s and 122 after 8 s.
    private var numberIncreaseRunnable: Runnable = object : Runnable {
        override fun run() {
            this@TeacherDetailActivity.subscribeCount++
            masterStockPoolFragment?.tv_open_num?.text = Html.fromHtml("当前订阅人数：<font color=\"#FB2937\">$subscribeCount</font>")
            handler.postDelayed(this, 4000)
        }

    }

    private fun setMobileManagement() {
        //白色状态栏配深色状态栏文字
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.window.statusBarColor = resources.getColor(R.color.white)
        }
        // Gives dark status bar text on the white bar set above.
        this.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    private fun initView() {
        toolbar.setNavigationOnClickListener {
            this.onBackPressed()
        }

        showHelper = FragmentShowHelper(R.id.fl_container, supportFragmentManager)

        when (page) {
            MASTER_STOCK_POOL -> {
                showMasterStockPool()
            }
            DIAGNOSTIC_STOCK_HIGH_LIGHT -> {
                showDiagnosticStockList()
            }
        }

        host_view.setOnClickMasterStockPool(object : CommunityHomeHostView.OnClickMasterStockPoolListener {
            override fun onClickMasterStockPool() {
               showMasterStockPool()
            }
        })
        host_view.setOnClickMasterService(object : CommunityHomeHostView.OnClickMasterServiceListener {
            override fun onClickMasterService() {
                showDiagnosticStockList()
            }
        })

    }

    private fun loadDetail() {
        // teacherId "42" becomes 42L; a null id requests teacher 0.
        RetrofitManager.model.getTeacherDetail(teacherId?.toLong() ?: 0L)
                .filterApiError()
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .subscribeResp({
                    host_view.setTeacherInfo(it)
                    diagnoseCount = it.attrs?.diagnoseCount?:0
                    subscribeCount = it.attrs?.subscribeCount?:0
                    // The ?. chain skips this update when the pool fragment was never created or
                    // its view does not exist yet.
                    masterStockPoolFragment?.tv_open_num?.text = Html.fromHtml("当前订阅人数：<font color=\"#FB2937\">$subscribeCount</font>")
                    // The service tab, shown first for page DIAGNOSTIC_STOCK_HIGH_LIGHT, read the count before it arrived.
                    diagnosticStockListFragment?.diagnoseCount = diagnoseCount
                    diagnosticStockListFragment?.tv_total_service?.text = Html.fromHtml("累计服务诊股人数：<font color=\"#FB2937\">$diagnoseCount</font>")
                    // The first increment comes 4000 ms after the response, not at once.
                    handler.postDelayed(numberIncreaseRunnable,4000)
                },{

                })

    }

    private fun showMasterStockPool() {

        // Each fragment is created once and reused, so switching tabs shows the same instance
        // again.
        if (masterStockPoolFragment == null) {
            masterStockPoolFragment = MasterStockPoolFragment()
        }
        showHelper?.showFragment(masterStockPoolFragment!!)


    }

    private fun showDiagnosticStockList() {
        if (diagnosticStockListFragment == null) {
            diagnosticStockListFragment = DiagnosticStockListFragment()
        }
        showHelper?.showFragment(diagnosticStockListFragment!!)
    }

    companion object {
       const val MASTER_STOCK_POOL = "MASTER_STOCK_POOL" //股票池页面
       const val DIAGNOSTIC_STOCK_HIGH_LIGHT = "DIAGNOSTIC_STOCK_HIGH_LIGHT" //高亮页面
    }
}
