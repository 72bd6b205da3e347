/*
 * Used by ARouter's inject for OnLineTeacherActivity. It copies the intent's "pos" int extra into
 * the activity's pos field and keeps the current value when the extra is missing.
 */
package com.garviria.ejc.ui.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `OnLineTeacherActivity$$ARouter$$Autowired` : ISyringe {
  private  var serializationService: SerializationService? = null 
  override fun inject(target: Any?) {
    
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    // The target must be an OnLineTeacherActivity, or this cast throws.
    val substitute = target as OnLineTeacherActivity
    substitute.pos = substitute.intent.getIntExtra("pos", substitute.pos)
    
  }
}
