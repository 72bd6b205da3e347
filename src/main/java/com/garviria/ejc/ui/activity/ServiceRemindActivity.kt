/*
 * Shows a paged list of service notifications for a logged-in user and tracks which ones have been
 * read. Each page is requested with the createTime of the last item loaded. Each fetched batch
 * takes its read flags from a map of id to read flag stored locally before it reaches the adapter.
 * After each successful page or first click on an unread item, the read flags of all adapter items
 * are written back to that map. The timestamp field holds the paging state: null means nothing has
 * loaded yet.
 */
package com.garviria.ejc.ui.activity

import android.arch.lifecycle.Lifecycle
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar

import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.LogUtils
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.orhanobut.hawk.Hawk
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.garviria.ejc.R
import com.garviria.ejc.base.BaseActivity
import com.garviria.ejc.base.DEFAULT_PAGE_SIZE
import com.garviria.ejc.bean.ServiceNotificationInfo
import com.garviria.ejc.business.isLogin
import com.garviria.ejc.model.subscribeListResp
import com.garviria.ejc.model.bean.User
import com.garviria.ejc.network.RetrofitManager
import com.garviria.ejc.ui.adapter.ServiceRemindAdapter
import com.garviria.ejc.ui.widget.showEmpty
import com.garviria.ejc.ui.widget.showLoading
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent
import com.umeng.analytics.MobclickAgent

import java.util.HashMap

@Route(path = "/mine/service-remind")
class ServiceRemindActivity: BaseActivity() {
    private lateinit var loadService: LoadService<Any?>
    private lateinit var serviceRemindAdapter: ServiceRemindAdapter
    /**
     * Paging cursor passed as-is to the request; it stays null until the first non-empty page
     * arrives.
     */
    private var timestamp: Long? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_service_remind)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { onBackPressed() }
        initRecycleView()
        // Retries with the current timestamp, so a reload after a later page failed fetches from
        // the last loaded item.
        loadService = LoadSir.getDefault().register(findViewById<SmartRefreshLayout>(R.id.smart), Callback.OnReloadListener {
            loadService.showLoading()
            loadServiceData()
        })
        // The first load goes through the same path as reload and load-more; timestamp is still
        // null here, so a result replaces the adapter data.
        loadService.showLoading()
        loadServiceData()
        findViewById<SmartRefreshLayout>(R.id.smart).apply {
            setOnLoadmoreListener {
                loadServiceData()
            }
        }
    }

    private fun loadServiceData() {
        if (User.isLogin()) {
            // The subscription is bound to ON_DESTROY, so the callbacks stop once the activity is
            // destroyed.
            RetrofitManager.model.getNotificationNews(timestamp).bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .subscribeListResp({
                    if (it.isEmpty()) { // 没有数据
                        findViewById<SmartRefreshLayout>(R.id.smart).finishLoadmoreWithNoMoreData()
                        // An empty first page shows the empty view; an empty later page only ends
                        // load-more and keeps the items already shown.
                        if (timestamp == null) {
                            loadService.showEmpty()
                        }
                    } else {
                        if (timestamp == null) { // 第一次加载
                            serviceRemindAdapter.setNewData(syncNewsState(it))
                        } else {
                            // A short page, e.g. 7 items if DEFAULT_PAGE_SIZE were 10, turns
                            // load-more off; a full page leaves it on.
                            if (it.size < DEFAULT_PAGE_SIZE) {
                                findViewById<SmartRefreshLayout>(R.id.smart).finishLoadmoreWithNoMoreData()
                            } else {
                                findViewById<SmartRefreshLayout>(R.id.smart).finishLoadmore()
                            }
                            serviceRemindAdapter.addData(syncNewsState(it))
                        }
                        loadService.showSuccess()
                        // If the last item has createTime T, the next request passes T.
                        timestamp = it[it.size-1].createTime
                        cacheNewsState()
                    }
                }, {
                    LogUtils.e(it)
                    // Any request error shows the empty view, even over pages already displayed.
                    loadService.showEmpty()
                })
        } else {
            loadService.showEmpty()
        }

    }

    private fun initRecycleView() {
        serviceRemindAdapter = ServiceRemindAdapter()
        // Items that were already read are neither redrawn nor re-cached.
        serviceRemindAdapter.setOnItemClickListener { _, _, position ->
            val item = serviceRemindAdapter.data[position]
            startActivity(Intent(applicationContext, SchemeFilterActivity::class.java).apply {
                putExtra("scheme_uri", Uri.parse(item.data.url))
                putExtra("__title", item.title)
                // The intent is started from the application context, not an Activity, so it needs
                // FLAG_ACTIVITY_NEW_TASK.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            })
            MobclickAgent.onEvent(this, "ClickedLookArticle", "服务提醒文章-${item.data.objectId}")
            if (!item.isHasRead) {
                item.isHasRead = true
                serviceRemindAdapter.notifyItemChanged(position)
                cacheNewsState()
            }
        }
        findViewById<RecyclerView>(R.id.rv_service_remind).apply {
            layoutManager = LinearLayoutManager(this@ServiceRemindActivity)
            adapter = serviceRemindAdapter
        }
    }

    // 缓存本地读取状态
    private fun cacheNewsState() {
        // The stored map holds only the items currently in the adapter; if an id appears twice,
        // the later item's flag wins.
        Hawk.put("extra_news_state", serviceRemindAdapter.data.map { it.id to it.isHasRead }.toMap(HashMap()))
    }

    // 同步读取状态
    private fun syncNewsState(news: List<ServiceNotificationInfo>): List<ServiceNotificationInfo> {
        val newsMap = Hawk.get<HashMap<String, Boolean>>("extra_news_state")
        newsMap?.let {
            news.forEach { newsInfo ->
                newsInfo.isHasRead = newsMap[newsInfo.id] ?: false
            }
        }
        return news
    }
}
