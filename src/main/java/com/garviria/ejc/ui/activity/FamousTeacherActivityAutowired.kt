/*
 * Copies the pos extra from a FamousTeacherActivity's intent into its pos field when ARouter
 * injects that activity.
 */
package com.garviria.ejc.ui.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `FamousTeacherActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as FamousTeacherActivity
        // If the intent has no pos extra, the field keeps its current value, which is 0 by
        // default.
        substitute.pos = substitute.intent.getIntExtra("pos", substitute.pos)
    }
}
