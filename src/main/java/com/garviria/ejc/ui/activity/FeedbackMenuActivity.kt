/*
 * Loads complaint reasons from getAllReasons, drops the refund-related ones, and lists the rest,
 * with LoadSir showing loading, success or error over the list. Tapping a row routes to
 * /mine/complaint-detail with the item's id and reason, and waits for a result under
 * REQUEST_CODE_FEEDBACK. When that screen returns RESULT_OK, this screen finishes too. A footer
 * row opens the dialer with the phone number it displays.
 */
package com.garviria.ejc.ui.activity

import android.app.Activity
import android.arch.lifecycle.Lifecycle
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.allen.library.SuperTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.garviria.ejc.R
import com.garviria.ejc.base.BaseActivity
import com.garviria.ejc.model.bean.FeedbackType
import com.garviria.ejc.model.subscribeListResp
import com.garviria.ejc.network.RetrofitManager
import com.garviria.ejc.ui.widget.showError
import com.garviria.ejc.ui.widget.showLoading
import com.garviria.ejc.utils.createVerticalDividerItemDecoration
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent
import kotlinx.android.synthetic.main.activity_feedback_menu.*

@Route(path = "/mine/complaint-menu")
class FeedbackMenuActivity : BaseActivity() {

    companion object {
        /**
         * Matched in onActivityResult so that only a result from the detail screen closes this
         * one.
         */
        const val REQUEST_CODE_FEEDBACK = 1
    }

    // Built lazily, so the adapter is first created when the success callback in loadData attaches
    // it.
    private val adapter by lazy {
        object : BaseQuickAdapter<FeedbackType, BaseViewHolder>(R.layout.item_feedback_menu) {
            override fun convert(helper: BaseViewHolder?, item: FeedbackType?) {
                helper?.getView<SuperTextView>(R.id.stv)?.setLeftString(item?.reason)
                // Registering the stv child is what makes setOnItemChildClickListener fire for a
                // row.
                helper?.addOnClickListener(R.id.stv)
            }
        }.apply {

            // footer view dials the shown phone number
            val footerView = View.inflate(context, R.layout.footer_feedback_menu, null).apply {
                isClickable = true
                setOnClickListener {
                    val intent = Intent().apply {
                        action = Intent.ACTION_DIAL
                        // Here "it" is the clicked footer, so the dialed number is whatever
                        // tv_verify_phone shows at click time.
                        data = Uri.parse("tel:" + it.findViewById<TextView>(R.id.tv_verify_phone).text)
                    }
                    // ACTION_DIAL only pre-fills the dialer and does not place the call.
                    context.startActivity(intent)
                }
            }
            addFooterView(footerView)

            // set item click listener
            setOnItemChildClickListener { _, _, position ->
                val item = getItem(position)
                // A null item sends reasonId 0. That differs from the -1 that FeedbackActivity
                // uses when the extra is absent.
                ARouter.getInstance()
                        .build("/mine/complaint-detail")
                        .withInt("reasonId", item?.id ?: 0)
                        .withString("reason", item?.reason)
                        .navigation(this@FeedbackMenuActivity, REQUEST_CODE_FEEDBACK)
            }
        }
    }

    private var loadService: LoadService<Any>? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback_menu)
        toolbar?.setNavigationOnClickListener { onBackPressed() }

        recycler_view?.apply {
            layoutManager = LinearLayoutManager(this@FeedbackMenuActivity)
            itemAnimator = DefaultItemAnimator()
            addItemDecoration(createVerticalDividerItemDecoration(this@FeedbackMenuActivity, R.drawable.devider_transparent_height_10dp))
        }

        // Wraps recycler_view, so showLoading, showSuccess and showError replace what is displayed
        // in its place.
        loadService = LoadSir.getDefault().register(recycler_view)

        loadService?.showLoading()
        loadData()
    }

    private fun loadData() {
        RetrofitManager.model.getAllReasons()
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .subscribeListResp({
                    recycler_view.adapter = adapter
                    // contains(...) == false keeps only non-null reasons without "退款". For reasons
                    // "A", null and "我想退款", only "A" remains, because null == false is false.
                    adapter.setNewData(it.filter { it.reason?.contains("退款") == false })
                    loadService?.showSuccess()
                }, ifError = {
                    loadService?.showError()
                })
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Closes the menu after a successful submission; a cancelled detail screen leaves the menu
        // open.
        if (requestCode == REQUEST_CODE_FEEDBACK && resultCode == Activity.RESULT_OK) {
            finish()
        }
    }
}
