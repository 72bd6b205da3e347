/*
 * Shows a paged list of hotshot highlight items that play video, and keeps the shared
 * GSYVideoManager player tied to what is on screen. initView sets up the RecyclerView and the
 * smart layout, then calls refreshData, which fetches offset 0 and sets loadCount to 1. Each
 * pull-up then calls loadData, which requests offset loadCount * DEFAULT_PAGE_SIZE and appends the
 * items. A scroll listener releases playback once the playing row leaves the visible range, and
 * hiding the fragment pauses it. Network subscriptions end at ON_DESTROY.
 */
package com.garviria.ejc.ui.fragment

import android.arch.lifecycle.Lifecycle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.garviria.ejc.R
import com.garviria.ejc.base.BaseFragment
import com.garviria.ejc.base.DEFAULT_PAGE_SIZE
import com.garviria.ejc.model.filterApiError
import com.garviria.ejc.model.subscribeBy
import com.garviria.ejc.network.RetrofitManager
import com.garviria.ejc.ui.adapter.HotshotHighlightAdapter
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent
import kotlinx.android.synthetic.main.fragment_hotshot_highlight.*

class HotshotHighlightFragment:BaseFragment(){
    override fun getLayoutId(): Int {
        return R.layout.fragment_hotshot_highlight
    }

    // Stays null until initRecyclerView runs, so the network callbacks reach it through safe
    // calls.
    private var hotshotHighlightAdapter: HotshotHighlightAdapter? = null
    override fun initView() {
        super.initView()
        initRecyclerView()
        refreshData()
    }

    private fun initRecyclerView() {
        val linearLayoutManager = LinearLayoutManager(context)
        rv_hotshot_highlight.layoutManager = linearLayoutManager
        hotshotHighlightAdapter = HotshotHighlightAdapter()
        rv_hotshot_highlight.adapter = hotshotHighlightAdapter
        //正在播放的条目滑出屏幕时释放视频
        rv_hotshot_highlight.addOnScrollListener(object : RecyclerView.OnScrollListener(){
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition()
                val lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition()

                val currentPlayPosition: Int

                // A negative play position is treated as nothing playing. For example, with rows 3
                // to 7 visible and position 9 playing under the tag, the video is released.
                if (GSYVideoManager.instance().playPosition >= 0) {
                    //当前播放的位置
                    currentPlayPosition = GSYVideoManager.instance().playPosition
                    //对应的播放列表TAG
                    if (GSYVideoManager.instance().playTag == "PLAY_TAG"
                            && (currentPlayPosition < firstVisibleItem || currentPlayPosition > lastVisibleItem)) {

                        //是否全屏播放
                        if (GSYVideoManager.isFullState(activity)) {
                            // In full screen the video keeps playing even if its row has scrolled
                            // away.
                            return
                        }
                        GSYVideoManager.releaseAllVideos()
                        // Rebinds every row so the released item's view is redrawn.
                        hotshotHighlightAdapter?.notifyDataSetChanged()
                    }
                }


            }

        })

        setUpRefreshAndDownLoad()




    }

    private fun setUpRefreshAndDownLoad() {
        // Only pull-up loading is wired here; the list is refreshed just once, from initView.
        smart.setEnableRefresh(false)
        smart.setOnLoadmoreListener {
            loadData()
        }
    }

    // Counts the pages already loaded. After refreshData it is 1, so the next request starts at
    // DEFAULT_PAGE_SIZE.
    private var loadCount = 0
    fun refreshData() {
        // On error only the load-more indicator is stopped, and loadCount keeps its value.
        RetrofitManager.model.getHotshotHighlight(0)
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .filterApiError()
                .subscribeBy(onError = {
                    smart.finishLoadmore()
                }) {
                    loadCount = 1
                    hotshotHighlightAdapter?.setNewData(it.info.list)

                }
    }

    fun loadData() {
        RetrofitManager.model.getHotshotHighlight(loadCount * DEFAULT_PAGE_SIZE)
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .filterApiError()
                .subscribeBy(onError = {
                    smart.finishLoadmore()
                }) {
                    // An empty page leaves loadCount unchanged, so the next pull asks for the same
                    // offset again. No no-more-data state is set.
                    if(it.info.list.size==0){
                        smart.finishLoadmore()
                    }else{
                        loadCount++
                        hotshotHighlightAdapter?.addData(it.info.list)
                        smart.finishLoadmore()
                    }

                }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        if (hidden){
            // Playback is paused only on hide. Nothing here resumes it when the fragment is shown
            // again.
            GSYVideoManager.onPause()
        }
    }
}
