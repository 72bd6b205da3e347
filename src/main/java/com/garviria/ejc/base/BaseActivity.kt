/*
 * Base activity that sends startActivityForResult through ActivityCheckerManager, which can take
 * over a launch before the platform sees it. On Android 8.0 only, onCreate resets the manifest
 * orientation by reflection before super.onCreate, and setRequestedOrientation is ignored. Every
 * subclass gets a status bar color, a progress HUD, Umeng resume/pause tracking and a main-thread
 * handler. onDestroy releases the QuoteProvider, unregisters from EventBus and drops the handler's
 * pending posts.
 */
package com.garviria.ejc.base

import android.annotation.SuppressLint
import android.app.Activity
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleRegistry
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.dx168.gbquote.QuoteProvider
import com.garviria.ejc.common.checker.ActivityCheckerManager
import com.garviria.ejc.utils.StatusBarHelper
import com.garviria.gbprogresshud.SVProgressHUD
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import com.umeng.analytics.MobclickAgent
import org.greenrobot.eventbus.EventBus

abstract class BaseActivity : RxAppCompatActivity() {
    companion object {
        const val KEY_DATA = "data"
    }

    /**
     * Simple name of the runtime subclass, not of BaseActivity.
     */
    val TAG = javaClass.simpleName
    val lifecycleRegistry by lazy { LifecycleRegistry(this) }
    /**
     * Lets Rx streams be bound to this activity's Lifecycle events.
     */
    val lifecycleProvider: LifecycleProvider<Lifecycle.Event> by lazy { AndroidLifecycle.createLifecycleProvider(this) }
    val progressHUD by lazy { SVProgressHUD(this) }
    /**
     * Runs its posts on the main thread, whichever thread first reads it (login results arrive on
     * an io thread and go through it).
     */
    val handler: Handler by lazy { Handler(Looper.getMainLooper()) }

    val context: Activity
        get() = this


    fun showProgress() {
        progressHUD.showWithMaskType(SVProgressHUD.SVProgressHUDMaskType.Clear)
    }

    /**
     * Passing false hides the HUD without its dismiss animation.
     */
    fun hideProgress(animation: Boolean = true) {
        if (animation) {
            progressHUD.dismiss()
        } else {
            progressHUD.dismissImmediately()
        }
    }

    /**
     * A true result means the checker handled the launch, so super is skipped; false launches
     * normally.
     */
    override fun startActivityForResult(intent: Intent, requestCode: Int) {
        if (!ActivityCheckerManager.getInstance().startActivityForResult(this, intent, requestCode)) {
            super.startActivityForResult(intent, requestCode)
        }
    }

    @SuppressLint("RestrictedApi")
    override fun startActivityForResult(intent: Intent, requestCode: Int, options: Bundle?) {
        // The options bundle is not given to the checker; it only reaches super.
        if (!ActivityCheckerManager.getInstance().startActivityForResult(this, intent, requestCode)) {
            super.startActivityForResult(intent, requestCode, options)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        // Must run before super.onCreate, so the platform's onCreate checks see an unspecified
        // orientation.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            fixOrientation()
        }

        super .onCreate(savedInstanceState)
        // The color is opaque (alpha FF) and is applied after super.onCreate in every subclass.
        StatusBarHelper.showStatusMasking(this, Color.parseColor("#FFE62735"))
    }
    /**
     * Reads Activity's private mActivityInfo and sets its orientation to UNSPECIFIED. Any failure,
     * such as a missing field or a failed cast, is printed and returns false; onCreate ignores the
     * result.
     */
    private fun fixOrientation(): Boolean {
        try {
            val field = Activity::class.java.getDeclaredField("mActivityInfo")
            field.isAccessible = true
            val activityInfo = field.get(this) as ActivityInfo
            activityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            field.isAccessible = false
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }

    }

    override fun onDestroy() {
        QuoteProvider.getInstance().destroy(this)
        // EventBus logs a warning instead of throwing when the subscriber was never registered, so
        // subclasses need not register.
        EventBus.getDefault().unregister(this)
        // Drops every pending post so none runs after destruction. Reading handler here creates it
        // if it was never used.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun setRequestedOrientation(requestedOrientation: Int) {
        // On API 26 every orientation request is dropped, which keeps the unspecified value set in
        // onCreate.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            return
        }
        super.setRequestedOrientation(requestedOrientation)
    }

    override fun onResume() {
        super .onResume()
        // Umeng session tracking is tied to each activity's resume and pause.
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super .onPause()
        MobclickAgent.onPause(this)
    }
}
