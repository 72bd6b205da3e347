/*
 * Shows a course's lessons as a pull-to-refresh, load-more list with an advert banner as the list
 * header. initView wires up the list, header and listeners, and lazyload then starts the first
 * lesson load and the banner request. Refresh and load-more share the page counter and the courses
 * list, which keeps only lessons whose broadcastStatus is RECORD or OVER. Tapping a lesson routes
 * to /video/program with its course and lesson ids, and tapping a banner slide passes its url to
 * SchemeFilterActivity.
 */
package com.garviria.ejc.ui.fragment

import android.arch.lifecycle.Lifecycle
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.support.v7.widget.LinearLayoutManager
import android.widget.ImageView

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.garviria.ejc.R
import com.garviria.ejc.base.BaseFragment
import com.garviria.ejc.base.DEFAULT_PAGE_SIZE
import com.garviria.ejc.bean.resp.ADSBean
import com.garviria.ejc.model.filterApiError
import com.garviria.ejc.model.subscribeListInfoResp
import com.garviria.ejc.model.subscribeResp
import com.garviria.ejc.model.bean.LessonInfo
import com.garviria.ejc.network.RetrofitManager
import com.garviria.ejc.ui.activity.SchemeFilterActivity
import com.garviria.ejc.ui.adapter.VCourseAdapter
import com.garviria.ejc.ui.widget.RoundAngleImageView
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent
import com.umeng.analytics.MobclickAgent
import com.youth.banner.Banner
import com.youth.banner.loader.ImageLoader
import kotlinx.android.synthetic.main.fragment_we_course.*

/**
 * 微课列表页，头部为 app-hx-weike-banner 广告位
 */
class WeCourseFragment : BaseFragment() {
    private var head_banner: Banner? = null
    // Last page requested. loadRefreshData resets it to 0 and loadMoreData steps it up, so after a
    // refresh the first load-more asks for page 1.
    private var page = 0
    // Read from the extra_course_id argument in initView and left at -1 when there are no
    // arguments. Every lesson request uses it.
    private var courseId = -1L
    lateinit var adapter: VCourseAdapter
    // Backing list for the adapter. A refresh clears and refills it, and load-more appends to it.
    private var courses = ArrayList<LessonInfo>()
    override fun initView() {
        super.initView()
        courseId = arguments?.getLong("extra_course_id") ?: -1
        adapter = VCourseAdapter()
        rv_course.layoutManager = LinearLayoutManager(context)
        // The banner lives in this header view, which is added to the adapter rather than to the
        // fragment layout, so it scrolls with the list.
        val headView = layoutInflater.inflate(R.layout.layout_banner_head, null)
        head_banner = headView.findViewById(R.id.head_banner)
        adapter.addHeaderView(headView)
        rv_course.adapter = adapter
        smart.setOnRefreshListener {
            loadRefreshData()
        }
        smart.setOnLoadmoreListener {
            loadMoreData()
        }
        adapter.setOnItemClickListener { adapter, view, position ->
            val courseId = (adapter.getItem(position) as LessonInfo).courseId
            val lessonId = (adapter.getItem(position) as LessonInfo).id
            val lessonName = (adapter.getItem(position) as LessonInfo).name
            MobclickAgent.onEvent(context, "ClickedLessonInTeacherCoursePage", "课程单元-${lessonName}")
            // The local courseId from the tapped item shadows the field, so navigation uses the
            // lesson's own course id.
            ARouter.getInstance().build(Uri.parse("/video/program")).withLong("extra_course_id", courseId).
                    withLong("extra_lesson_id", lessonId).navigation()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_we_course
    }

    // Starts the first refresh and the banner request together, and neither waits for the other.
    override fun lazyload() {
        super.lazyload()
        loadRefreshData()
        //微课首页banner
        getFrontPageBanner("app-hx-weike-banner")
    }

    private fun initBanner(list: List<ADSBean>) {
            head_banner?.apply {
                setImageLoader(object : ImageLoader() {
                    override fun displayImage(context: Context, path: Any?, imageView: ImageView) {
                        // Each path is one element of the list passed to setImages, so only
                        // ADSBean items are drawn. The same default drawable shows while loading
                        // and on failure.
                        if (path is ADSBean) {
                            Glide.with(this@apply.context).load(path.img).apply(RequestOptions.placeholderOf(R.drawable.drawable_default_img).error(R.drawable.drawable_default_img)).into(imageView)
                        }
                    }
                    override fun createImageView(context: Context): ImageView {
                        return RoundAngleImageView(context)
                    }

                })
                //设置点击事件
                setOnBannerListener({ position ->
                    val scheme = list[position].url ?: ""
                    val intent = Intent(context, SchemeFilterActivity::class.java)
                    intent.putExtra("scheme_uri", Uri.parse(scheme))
                    startActivity(intent)
                    MobclickAgent.onEvent(context, "ClickDKGCBanner", list[position].title)
                })
                //设置图片集合
                setImages(list)
                //banner设置方法全部调用完毕时最后调用
                start()
            }
    }

    private fun getFrontPageBanner(type: String) {
        // bindUntilEvent ties the request to ON_DESTROY, so its callbacks stop once the fragment
        // is destroyed. Errors are only logged, and the header stays as it was.
        RetrofitManager.model.homeBanner(type).bindUntilEvent(this, Lifecycle.Event.ON_DESTROY).filterApiError()
                .subscribeResp({
                    // With no adverts the banner is never started and only shows the default
                    // drawable as its background.
                    if (it.isEmpty()) {
                        head_banner?.setBackgroundResource(R.drawable.drawable_default_img)
                    } else
                        initBanner(it)
                }, {
                    LogUtils.e(it)
                })
    }

    private fun loadRefreshData() {
        page = 0
        RetrofitManager.model.getCourseLessons(courseId).filterApiError().bindUntilEvent(this, Lifecycle.Event.ON_DESTROY).subscribeListInfoResp({
            // The list is cleared only on success, so a failed refresh keeps the lessons already
            // shown.
            courses.clear()
            it.list.forEach {
                if (it.broadcastStatus == "RECORD" || it.broadcastStatus == "OVER")
                    courses.add(it)
            }
            // loadMoreData later appends to this same list and only calls notifyDataSetChanged, so
            // it relies on the adapter still showing this instance.
            adapter.setNewData(courses)
            smart.finishRefresh()
            // Clears any no-more-data state left by earlier paging before that state is decided
            // again for the new first page.
            smart.resetNoMoreData()
            // The check counts the unfiltered page. A full page of DEFAULT_PAGE_SIZE lessons keeps
            // load-more enabled even when the filter dropped some of them.
            if (it.list.size < DEFAULT_PAGE_SIZE) {
                smart.finishLoadmoreWithNoMoreData()
            }
        }, {
            LogUtils.e(it)
            smart.finishRefresh(false)
        })

    }

    private fun loadMoreData() {
        // The page number is advanced before the request is sent, and stepped back if it fails.
        page++
        RetrofitManager.model.getCourseLessons(courseId, page = page).filterApiError().bindUntilEvent(this, Lifecycle.Event.ON_DESTROY).subscribeListInfoResp({
            it.list.forEach {
                if (it.broadcastStatus == "RECORD" || it.broadcastStatus == "OVER")
                    courses.add(it)
            }
            adapter.notifyDataSetChanged()
            // Uses the same end-of-data rule as loadRefreshData: a page with fewer than
            // DEFAULT_PAGE_SIZE lessons is taken as the last one.
            if (it.list.size < DEFAULT_PAGE_SIZE) {
                smart.finishLoadmoreWithNoMoreData()
            } else {
                smart.finishLoadmore()
            }
        }, {
            LogUtils.e(it)
            page--
            smart.finishLoadmore(false)
        })
    }
}
