/*
 * Fills a CommunityArticleActivity's routed fields from its intent extras when ARouter injects it,
 * each extra keyed by its field's name. inject has to run after the intent is set and before the
 * fields are read. An extra of the wrong type falls back to the field's value, as a missing one
 * does.
 */
package com.garviria.ejc.ui.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `CommunityArticleActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // A target of any other class throws ClassCastException.
        val substitute = target as CommunityArticleActivity
        // An extra that the intent lacks keeps the field's current value.
        substitute.existComment = substitute.intent.getBooleanExtra("existComment", substitute.existComment)
        substitute.subjectId = substitute.intent.getStringExtra("subjectId") ?: substitute.subjectId
        substitute.feedsId = substitute.intent.getStringExtra("feedsId") ?: substitute.feedsId
        substitute.subjectType = substitute.intent.getStringExtra("subjectType") ?: substitute.subjectType
        // getLongExtra returns the default for a missing timestamp and also for one stored as
        // another type, so the field keeps its value.
        substitute.timestamp = substitute.intent.getLongExtra("timestamp", substitute.timestamp)
        substitute.needVerifyPhone = substitute.intent.getBooleanExtra("needVerifyPhone", substitute.needVerifyPhone)
    }
}
