/*
 * Shows a detail screen for one famous-teacher stock pool. It reads a tab index and a pool id from
 * the launching intent, fetches the pool detail over the network, fills in the header, then builds
 * a three-tab switcher. The fetched pool is kept in pool and supplies the course and community ids
 * that the first two tabs pass to their fragments. Tab buttons and fragments are wired up only
 * after a successful response, because initTab is called only from setDetail. Fragments are
 * created lazily and handed to FragmentShowHelper, which places them in fl_content.
 */
package com.garviria.ejc.ui.activity

import android.arch.lifecycle.Lifecycle
import android.graphics.Color
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.os.bundleOf
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.allen.library.SuperButton
import com.dx168.ktx.view.gone
import com.dx168.ktx.view.show
import com.garviria.ejc.R
import com.garviria.ejc.base.BaseActivity
import com.garviria.ejc.bean.stock.FamousPool
import com.garviria.ejc.model.bindUntilEvent
import com.garviria.ejc.model.filterApiError
import com.garviria.ejc.model.subscribeResp
import com.garviria.ejc.network.RetrofitManager
import com.garviria.ejc.ui.fragment.FamousStockPoolFragment
import com.garviria.ejc.ui.fragment.SpecialColumnFragment
import com.garviria.ejc.ui.fragment.WeCourseFragment
import com.garviria.ejc.utils.FragmentShowHelper
import com.garviria.ejc.utils.StatusBarHelper
import com.garviria.ejc.utils.setImageUrl
import com.umeng.analytics.MobclickAgent

/**
 *
 *  大咖股池
 */
@Route(path = "/famous/teacher/{pos}")
class FamousTeacherActivity : BaseActivity() {
    /**
     * Initial tab index, filled by ARouter injection from the "pos" extra. 0 selects the course
     * tab, 1 the column tab and 2 the stock pool tab; any other value matches no branch in
     * changeTabPos.
     */
    @JvmField
    @Autowired
    var pos: Int = 0
    /**
     * Pool to request. It stays -1 when the intent carries no extra_stock_pool_id, and that -1 is
     * still sent to the detail call.
     */
    var poolId: Long = -1L
    /**
     * Last loaded detail, read by changeTabPos to build fragment arguments, so it is null until
     * the request succeeds.
     */
    private var pool: FamousPool? = null

    /**
     * Tab fragments are created on first selection and reused on later switches.
     */
    private var stockPoolFragment: FamousStockPoolFragment? = null
    private var specialColumnFragment: SpecialColumnFragment? = null
    private var weCourseFragment: WeCourseFragment? = null
    private var showHelper: FragmentShowHelper? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_famous_teacher)
        // Injection reads pos from the intent, so it must run before loadDetail leads to
        // changeTabPos(pos).
        ARouter.getInstance().inject(this)
        poolId = intent.getLongExtra("extra_stock_pool_id", -1L)
        findViewById<ImageView>(R.id.iv_back)
                .setOnClickListener { onBackPressed() }
        StatusBarHelper.showStatusMasking(this, Color.parseColor("#2293dd"))
        loadDetail()
    }

    /**
     * Fetches the detail, drops API-level errors, and stops delivering results once the activity
     * reaches ON_DESTROY. On success the pool is cached before setDetail runs, so the tab
     * fragments can read its attrs. On failure nothing is shown and the tabs stay unset.
     */
    private fun loadDetail() {
        RetrofitManager.model.getFamousTeacherDetail(poolId)
                .filterApiError()
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .subscribeResp(onNext = {
                    pool = it
                    setDetail(it)
                }, onError = {
                    // errors are ignored
                })
    }

    private fun setDetail(pool: FamousPool) {
        findViewById<ImageView>(R.id.iv_teacher)
                .setImageUrl(pool.image)
        findViewById<TextView>(R.id.tv_name)
                .text = pool.name
        findViewById<TextView>(R.id.tv_intro)
                .text = pool.introduction
        initTab()
    }

    /**
     * Creates the helper before the first changeTabPos call, because every branch calls
     * showHelper?.showFragment and would silently skip it while the helper is null. Each button
     * click logs an analytics event with a label naming the tab, then switches to that tab.
     */
    private fun initTab() {
        val manager = supportFragmentManager
        showHelper = FragmentShowHelper(R.id.fl_content, manager)
        changeTabPos(pos)

        findViewById<SuperButton>(R.id.sb_we_course).setOnClickListener {
            MobclickAgent.onEvent(this, "ClickDKGCColumn", "大咖股池-微课")
            changeTabPos(0)
        }
        findViewById<SuperButton>(R.id.sb_special_column).setOnClickListener {
            MobclickAgent.onEvent(this, "ClickDKGCColumn", "大咖股池-专栏")
            changeTabPos(1)
        }
        findViewById<SuperButton>(R.id.sb_stock_pool).setOnClickListener {
            MobclickAgent.onEvent(this, "ClickDKGCColumn", "大咖股池-股池")
            changeTabPos(2)
        }
    }

    /**
     * Each branch restyles all three buttons: the chosen one gets a red fill with white text and a
     * white icon, and the others get a white fill with black text. It then shows that tab's
     * fragment. For example, pos 2 turns sb_stock_pool red, hides iv_hot and shows
     * FamousStockPoolFragment without arguments, while pos 0 or 1 keep iv_hot visible.
     */
    private fun changeTabPos(pos: Int) {
        when (pos) {
            0 -> {
                findViewById<SuperButton>(R.id.sb_we_course).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_we_course_white, 0, 0, 0)
                findViewById<SuperButton>(R.id.sb_we_course)
                        .setShapeSolidColor(Color.RED)
                        .setUseShape()
                findViewById<SuperButton>(R.id.sb_we_course).setTextColor(Color.WHITE)

                findViewById<SuperButton>(R.id.sb_special_column).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_special_column, 0, 0, 0)
                findViewById<SuperButton>(R.id.sb_special_column)
                        .setShapeSolidColor(Color.WHITE)
                        .setUseShape()
                findViewById<SuperButton>(R.id.sb_special_column).setTextColor(Color.BLACK)

                findViewById<SuperButton>(R.id.sb_stock_pool).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_stock_pool, 0, 0, 0)
                findViewById<SuperButton>(R.id.sb_stock_pool)
                        .setShapeSolidColor(Color.WHITE)
                        .setUseShape()
                findViewById<SuperButton>(R.id.sb_stock_pool).setTextColor(Color.BLACK)

                findViewById<ImageView>(R.id.iv_hot).show()

                if (weCourseFragment == null) {
                    weCourseFragment = WeCourseFragment()
                }
                weCourseFragment?.apply {
                    // Arguments are reset on every selection from the cached pool; the id is null
                    // when pool or its attrs is null.
                    arguments = bundleOf("extra_course_id" to pool?.attrs?.courseId)
                }
                // The !! holds because the fragment was assigned just above when it was null.
                showHelper?.showFragment(weCourseFragment!!)
            }

            1 -> {
                findViewById<SuperButton>(R.id.sb_we_course).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_we_course, 0, 0, 0)
                findViewById<SuperButton>(R.id.sb_we_course)
                        .setShapeSolidColor(Color.WHITE)
                        .setUseShape()
                findViewById<SuperButton>(R.id.sb_we_course).setTextColor(Color.BLACK)

                findViewById<SuperButton>(R.id.sb_special_column).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_special_column_white, 0, 0, 0)
                findViewById<SuperButton>(R.id.sb_special_column)
                        .setShapeSolidColor(Color.RED)
                        .setUseShape()
                findViewById<SuperButton>(R.id.sb_special_column).setTextColor(Color.WHITE)

                findViewById<SuperButton>(R.id.sb_stock_pool).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_stock_pool, 0, 0, 0)
                findViewById<SuperButton>(R.id.sb_stock_pool)
                        .setShapeSolidColor(Color.WHITE)
                        .setUseShape()
                findViewById<SuperButton>(R.id.sb_stock_pool).setTextColor(Color.BLACK)

                findViewById<ImageView>(R.id.iv_hot).show()

                if (specialColumnFragment == null) {
                    specialColumnFragment = SpecialColumnFragment()
                }
                specialColumnFragment?.apply {
                    // Works like the course tab, but carries the community id under
                    // extra_community_id.
                    arguments = bundleOf("extra_community_id" to pool?.attrs?.communityId)
                }
                showHelper?.showFragment(specialColumnFragment!!)

            }

            2 -> {
                findViewById<SuperButton>(R.id.sb_we_course).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_we_course, 0, 0, 0)
                findViewById<SuperButton>(R.id.sb_we_course)
                        .setShapeSolidColor(Color.WHITE)
                        .setUseShape()
                findViewById<SuperButton>(R.id.sb_we_course).setTextColor(Color.BLACK)

                findViewById<SuperButton>(R.id.sb_special_column).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_special_column, 0, 0, 0)
                findViewById<SuperButton>(R.id.sb_special_column)
                        .setShapeSolidColor(Color.WHITE)
                        .setUseShape()
                findViewById<SuperButton>(R.id.sb_special_column).setTextColor(Color.BLACK)

                findViewById<SuperButton>(R.id.sb_stock_pool).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_stock_pool_white, 0, 0, 0)
                findViewById<SuperButton>(R.id.sb_stock_pool)
                        .setShapeSolidColor(Color.RED)
                        .setUseShape()
                findViewById<SuperButton>(R.id.sb_stock_pool).setTextColor(Color.WHITE)

                findViewById<ImageView>(R.id.iv_hot).gone()

                if (stockPoolFragment == null) {
                    stockPoolFragment = FamousStockPoolFragment()
                }
                showHelper?.showFragment(stockPoolFragment!!)
            }
        }
    }
}
