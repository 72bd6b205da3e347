// Stands in for the maker's Kotlin extensions library (com.dx168.ktx.content): the Context
// extensions the app calls.
package com.dx168.ktx.content

import android.content.Context
import android.provider.Settings

/** The device's id: the platform's ANDROID_ID. */
fun Context.getDeviceId(): String? = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)

/** The app's versionName from its manifest ("" when it has none). */
fun Context.getAppVersionName(): String = packageManager.getPackageInfo(packageName, 0).versionName ?: ""

val Context.appVersionName: String
    @JvmName("appVersionName") get() = getAppVersionName()
