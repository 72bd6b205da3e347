/*
 * Shows two teachers' web pages, one per tab. The starting tab comes from the route's pos, which
 * ARouter injects. onCreate builds the tab titles and WebFragments in matching order and hands
 * both to the tab layout, which switches fragments inside fragment_choice. Each selection restyles
 * every title so the selected one is larger and bold, and logs one analytics event.
 */
package com.garviria.ejc.ui.activity

import android.graphics.Typeface
import android.os.Bundle
import android.support.v4.app.Fragment
import androidx.os.bundleOf
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.garviria.ejc.R
import com.garviria.ejc.base.BaseActivity
import com.garviria.ejc.base.WebFragment
import com.garviria.ejc.ui.widget.TabEntity
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.activity_teacher_online.*
import kotlin.jvm.JvmField
import java.util.ArrayList

/**
 * 名师在线
 */
@Route(path = "/teacher/online/{pos}")
class OnLineTeacherActivity : BaseActivity() {

    companion object {
        /**
         * Added as fragment 0, then TEACHER_LI as fragment 1, in the same order as the two tab
         * titles.
         */
        val TEACHER_YANG = "https://teacher.example/activity/html/67?teacher"
        val TEACHER_LI = "https://teacher.example/activity/html/68?teacher"
    }

    /**
     * Copied from the intent extra "pos" by inject and left at 0 when the extra is absent. It
     * indexes the two tabs, so it must be 0 or 1.
     */
    @Autowired
    @JvmField
    var pos: Int = 0
    private val tabEntities = ArrayList<CustomTabEntity>()
    private val fragments = ArrayList<Fragment>()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate and before any read of pos, so the injected value is in place
        // when the tabs are set up.
        ARouter.getInstance().inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_teacher_online)
        tabEntities.add(TabEntity("陈明"))
        tabEntities.add(TabEntity("赵强"))
        fragments.add(createFragment(TEACHER_YANG))
        fragments.add(createFragment(TEACHER_LI))
        tab.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // Restyles every title on each selection. With position 1, title 1 becomes 18f
                // bold and title 0 goes back to 16f normal.
                tabEntities.forEachIndexed { index, _ ->
                    val titleView = tab.getTitleView(index)
                    if (index == position) {
                        titleView.textSize = 18f
                        titleView.typeface = Typeface.DEFAULT_BOLD
                    } else {
                        titleView.textSize = 16f
                        titleView.typeface = Typeface.DEFAULT
                    }
                }
                // Any position other than 0 is logged as the second teacher.
                if (position == 0) {
                    MobclickAgent.onEvent(this@OnLineTeacherActivity, "ClickTabTeacher", "名师-陈明")
                } else {
                    MobclickAgent.onEvent(this@OnLineTeacherActivity, "ClickTabTeacher", "名师-赵强")
                }
            }

            override fun onTabReselect(position: Int) {
            }

        })
        // Tab i shows fragments[i], so tabEntities and fragments must stay the same size and in
        // the same order.
        tab.setTabData(tabEntities, this, R.id.fragment_choice, fragments)
        // Applies the listener's selected style to the start tab directly. For pos 1, this code
        // leaves title 0's style as it is until another tab is selected.
        val titleView = tab.getTitleView(pos)
        titleView.textSize = 18f
        titleView.typeface = Typeface.DEFAULT_BOLD
        tab.setCurrentTab(pos)
        back.setOnClickListener {
            onBackPressed()
        }

    }

    /**
     * The page reaches the fragment only through the "url" argument key, which LookStockActivity
     * also uses.
     */
    private fun createFragment(url: String): WebFragment {
        val webFragment = WebFragment()
        webFragment.arguments = bundleOf("url" to url)
        return webFragment
    }
}
