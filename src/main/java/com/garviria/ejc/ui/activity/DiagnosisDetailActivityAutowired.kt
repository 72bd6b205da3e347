/*
 * When ARouter injects a DiagnosisDetailActivity, sets its stockID from the stockID extra; a
 * missing or non-String extra leaves the field as it is.
 */
package com.garviria.ejc.ui.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `DiagnosisDetailActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // A target of any other class throws ClassCastException.
        val substitute = target as DiagnosisDetailActivity
        // An extra that the intent lacks keeps the field's current value.
        substitute.stockID = substitute.intent.getStringExtra("stockID") ?: substitute.stockID
    }
}
