/*
 * Acts as the launch screen: it records an app-open analytics event, reports OPEN_APP for the
 * current user, then checks the phone-state and storage permissions. If both are already held, it
 * goes straight to AdActivity and finishes. Otherwise it asks the system and routes the result
 * through EasyPermissions into the granted and denied callbacks. A denial still goes on to
 * AdActivity, while a grant goes on only once both permissions are held. Returning from the app
 * settings screen repeats the check.
 */
package com.garviria.ejc.ui.activity

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.ActivityCompat

import com.blankj.utilcode.util.LogUtils
import com.garviria.ejc.base.BaseActivity
import com.garviria.ejc.business.getCurrentUser
import com.garviria.ejc.business.reportUserActivities
import com.garviria.ejc.model.bean.User
import com.umeng.analytics.MobclickAgent

import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions

class SplashActivity : BaseActivity(), EasyPermissions.PermissionCallbacks {

    private var alertDialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MobclickAgent.onEvent(this, "LaunchApp", "启动App")
        User.getCurrentUser()?.reportUserActivities("OPEN_APP")
        checkPermissions()
    }

    private fun checkPermissions() {
        if (!hasAllNeededPermissions()) {
            requestPermission()
        } else {
            launchAdActivity()
        }
    }

    private fun hasAllNeededPermissions(): Boolean {
        return EasyPermissions.hasPermissions(this@SplashActivity, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    private fun launchAdActivity() {
        startActivity(Intent(this@SplashActivity, AdActivity::class.java))
        // Finishing removes the splash from the back stack, so pressing back in AdActivity does
        // not return here.
        finish()
    }

    private fun isLauncherStart(): Boolean {
        if (!isTaskRoot) {
            if (intent != null) {
                val action = intent.action
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN == action) {
                    finish()
                    return true
                }
            }
        }
        return false
    }

    private fun requestPermission() {
        // Request code 0 is the code that comes back in the EasyPermissions callbacks.
        ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE), 0)
    }

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        LogUtils.d("onPermissionsDenied:" + requestCode + ":" + perms.size)
        launchAdActivity()
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        LogUtils.d("onPermissionsGranted:" + requestCode + ":" + perms.size)
        // If only one of the two permissions is granted, e.g. storage alone, the recheck prevents
        // a launch from this path.
        if (hasAllNeededPermissions()) {
            launchAdActivity()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            // After the user comes back from settings, this launches if both permissions are now
            // granted, or asks for them again.
            checkPermissions()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        alertDialog?.dismiss()
    }

    // EasyPermission的回调入口,需要复写
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)

    }
}
