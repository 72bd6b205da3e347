/*
 * Base fragment that inflates getLayoutId() and, after the view exists, runs initView, then the
 * callback set through setOnViewCreatedHandler, then lazyload. lazyload fires whenever the
 * fragment is both prepared and marked user-visible, so it runs whichever of onViewCreated and
 * setUserVisibleHint(true) comes last. Hide and show events drive the fragment's LifecycleRegistry
 * once the view is ready, and Umeng page tracking uses the class name.
 */
package com.garviria.ejc.base

import android.app.Activity
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleRegistry
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.blankj.utilcode.util.LogUtils
import com.garviria.gbprogresshud.SVProgressHUD
import com.trello.rxlifecycle2.components.support.RxFragment
import com.umeng.analytics.MobclickAgent
import org.greenrobot.eventbus.EventBus

abstract class BaseFragment : RxFragment() {
    /**
     * Set in onAttach; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var mActivity: Activity

    /**
     * Set to true only in onViewCreated and never reset in this class.
     */
    private var prepared: Boolean = false
    protected val TAG = javaClass.simpleName
    /**
     * Bound to the looper of whichever thread first reads it.
     */
    val handler: Handler by lazy { Handler() }
    /**
     * Built from mActivity, so it must not be first used before onAttach.
     */
    val progressHUD by lazy { SVProgressHUD(mActivity) }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mActivity = context as Activity
    }

    abstract fun getLayoutId(): Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // With a null root the XML root's layout_* attributes are ignored, and the view is not
        // attached here.
        return inflater.inflate(getLayoutId(), null)
    }

    /**
     * Default no-op. It runs on every onViewCreated, including when the view is recreated.
     */
    private var onViewCreatedHandler: () -> Unit = {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This order means lazyload always sees views that initView and the callback have already
        // set up.
        initView()
        onViewCreatedHandler()
        prepared = true
        ensureLazyLoad()
    }

    open fun initView() {

    }



    fun showProgress() {
        progressHUD.showWithMaskType(SVProgressHUD.SVProgressHUDMaskType.Clear)
    }

    fun hideProgress() {
        progressHUD.dismiss()
    }

    /**
     * Returns a non-null Activity but throws before onAttach.
     */
    override fun getContext(): Activity {
        return mActivity
    }

    fun ensureLazyLoad() {
        // For example, if the hint becomes true before the view exists, nothing happens until
        // onViewCreated calls this. If it becomes true again later, lazyload runs again.
        if (userVisibleHint && prepared) {
            lazyload()
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            ensureLazyLoad()
        }
    }

    fun setOnViewCreatedHandler(handler: () -> Unit) {
        this.onViewCreatedHandler = handler
    }

    open fun lazyload() {

    }

    val isViewPrepared: Boolean
        get() = prepared

    /**
     * Before the view is prepared, hide and show changes leave the lifecycle alone. Hiding sends
     * ON_PAUSE, and showing marks the registry RESUMED.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (prepared) {
            if (hidden) {
                (lifecycle as LifecycleRegistry).handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
            } else {
                (lifecycle as LifecycleRegistry).markState(Lifecycle.State.RESUMED)
            }
        }
    }

    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        // Unregistering a subscriber that never registered only logs a warning in EventBus.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Each subclass is tracked as a page named by its simple class name.
        MobclickAgent.onPageStart(TAG)
        LogUtils.e(TAG,"onPageStart")
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(TAG)
        LogUtils.e(TAG,"onPageEnd")
    }
}
