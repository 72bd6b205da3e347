// Stand-in for the maker's Kotlin extensions (com.dx168.ktx.content): this app's version name, and a device id
// (the system's ANDROID_ID for this app; "" when there is none).
package com.dx168.ktx.content

import android.content.Context
import android.provider.Settings

fun Context.getAppVersionName(): String = packageManager.getPackageInfo(packageName, 0).versionName ?: ""

val Context.appVersionName: String
    @JvmName("appVersionName") get() = getAppVersionName()

fun Context.getDeviceId(): String = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID) ?: ""
