/*
 * Hosts a ProfileFragment through SingleFragmentActivity, which takes the fragment from
 * createFragment. The toolbar title is set after the base onCreate has run.
 */
package com.garviria.ejc.ui.activity

import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.garviria.ejc.base.SingleFragmentActivity
import com.garviria.ejc.ui.fragment.ProfileFragment

@Route(path = "/app/mine")
/**
 * 我的
 */
class MineActivity : SingleFragmentActivity<ProfileFragment>() {


    override fun createFragment(): ProfileFragment {
        return ProfileFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The safe call leaves the title unset when toolbar_title is null.
        toolbar_title?.text = "我的"
    }
}
