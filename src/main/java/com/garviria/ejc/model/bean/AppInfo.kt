/*
 * A mutable holder of an app's icon, name, package, version and userApp flag, all null until set.
 */
package com.garviria.ejc.model.bean

import android.graphics.drawable.Drawable

class AppInfo {
    var app_icon: Drawable? = null
    var app_name: String? = null
    var packagename: String? = null
    var app_version: String? = null
    var userApp: Boolean? = null
}
