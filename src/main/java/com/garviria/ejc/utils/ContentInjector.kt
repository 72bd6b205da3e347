package com.garviria.ejc.utils

import android.app.Activity
import android.app.AlertDialog
import com.garviria.ejc.base.EXTRA_TRANSFER_LOGIC_JSON
import com.garviria.ejc.base.IS_AGREE_USER_AGREEMENT
import com.garviria.ejc.business.logout
import com.garviria.ejc.model.bean.User
import com.orhanobut.hawk.Hawk

/**
 * The debug tool's actions, by label: they put the app's stored state back or show it.
 */
class ContentInjector(private val activity: Activity) {
    val runnableMap: Map<String, Runnable> = linkedMapOf(
            "查看设置" to Runnable {
                AlertDialog.Builder(activity).setTitle("设置")
                        .setMessage(ConfigCenter.settings.entries.sortedBy { "${it.key}" }.joinToString("\n") { "${it.key} = ${it.value}" })
                        .setPositiveButton("确定", null).show()
            },
            "重新显示用户协议" to Runnable { Hawk.delete(IS_AGREE_USER_AGREEMENT) },
            "清除转化配置" to Runnable { Hawk.delete(EXTRA_TRANSFER_LOGIC_JSON) },
            "退出登录" to Runnable { User.logout() }
    )
}
