/*
 * Hosts a BindingPhoneFragment as the screen's only fragment and titles the toolbar for phone
 * binding.
 */
package com.garviria.ejc.ui.activity

import android.os.Bundle

import com.alibaba.android.arouter.facade.annotation.Route
import com.garviria.ejc.base.SingleFragmentActivity
import com.garviria.ejc.ui.fragment.BindingPhoneFragment

@Route(path = "/verifyphone/")
class BindingPhoneActivity : SingleFragmentActivity<BindingPhoneFragment>(){
    override fun createFragment(): BindingPhoneFragment {
        return BindingPhoneFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs after super.onCreate, and the ?. call skips the title when no title view
        // exists.
        toolbar_title?.setText("绑定手机号")
    }
}
