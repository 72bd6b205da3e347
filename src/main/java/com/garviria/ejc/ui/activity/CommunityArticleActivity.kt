/*
 * Shows one community article or feed post, with its comments, inside a single detail fragment
 * wrapped by a load-state view. onCreate injects the route parameters and registers the load-state
 * wrapper on the container. It then adds the fragment, sends an analytics event and calls
 * refreshView. refreshView requests the content and the comments together and passes the pair to
 * setContent. setContent fills the fragment, scrolls to the end after a new comment, reports a
 * page view for a logged-in user and shows success. Returning comment and phone-verification
 * screens re-enter through onActivityResult.
 */
package com.garviria.ejc.ui.activity

import android.app.Activity
import android.arch.lifecycle.Lifecycle
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.SizeUtils
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.tencent.smtt.sdk.WebView
import com.garviria.ejc.R
import com.garviria.ejc.base.BaseActivity
import com.garviria.ejc.bean.CommentInfo
import com.garviria.ejc.bean.CommunityArticle
import com.garviria.ejc.business.currentUser
import com.garviria.ejc.business.reportUserActivities
import com.garviria.ejc.model.subscribeBy
import com.garviria.ejc.model.bean.User
import com.garviria.ejc.network.RetrofitManager
import com.garviria.ejc.ui.fragment.VerboseDetailFragment
import com.garviria.ejc.ui.widget.showError
import com.garviria.ejc.ui.widget.showLoading
import com.garviria.ejc.utils.SensorsUtils
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent
import io.reactivex.rxkotlin.Flowables
import kotlin.jvm.JvmField

@Route(path = "/communities/article/{subjectId}")
class CommunityArticleActivity : BaseActivity() {

    private lateinit var verboseDetailFragment: VerboseDetailFragment
    private var fragmentList: MutableList<Fragment> = mutableListOf()
    /**
     * Stays null until initLoadSir runs, so every use goes through a safe call.
     */
    private var loadService: LoadService<Any>? = null
    //是否已经评论
    private var isCommented = false

    companion object {
        const val VERBOSE = "VERBOSE"
        /**
         * Passed as the page size so that all comments arrive in one request rather than being
         * paged.
         */
        const val PAGE_COUNT = 999
        /**
         * Each request code is matched in onActivityResult together with RESULT_OK.
         */
        const val REQUEST_CODE_VERIFY_PHONE = 2
        const val ARTICLE_COMMENT = 1
    }

    /**
     * Copies the article's type, id, title and content (for an audio article, a fixed listening
     * line) into the activity's share fields; id is stored as a string.
     */
    fun setArticleData(article: CommunityArticle) {
        // These share fields are only filled here and are never injected from the route.
        type = "ARTICLE"
        id = "${article.id}"
        title = article.title
        if ("AUDIO".equals(article.contentType, true)) {
            description = "收听名师解盘，掌握热点资讯。"
        } else {
            description = article.content
        }
    }

    fun setTextView(webView: WebView?, content: String) {
        // Empty content hides the view. Otherwise the content is wrapped in a fixed page whose
        // style stretches images to full width and justifies paragraphs, and it is loaded with a
        // null base URL.
        if (TextUtils.isEmpty(content)) webView?.visibility = View.GONE else {
            webView?.visibility = View.VISIBLE
            val data =
                "<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"initial-scale=1, maximum-scale=1, user-scalable=no, minimal-ui, viewport-fit=cover\"><title>学股堂</title><style>body{width:100%;padding:0px;margin:0px;overflow-x:hidden;}img{width:100%}p{word-wrap:break-word;text-align:justify;}</style></head><body>" + content + "<p></p><br><a href='https://www.baidu.com'>baidu</a></body>"
            webView?.loadDataWithBaseURL(null, data, "text/html", "utf-8", null)
        }
    }


    @Autowired
    @JvmField
    var existComment: Boolean = false

    @Autowired
    @JvmField
    var subjectId: String? = null
    var id: String? = null

    @Autowired
    @JvmField
    var feedsId: String? = null

    @Autowired
    @JvmField
    var subjectType: String? = null

    var title: String? = null
    private var description: String? = null

    @Autowired
    @JvmField
    var timestamp: Long = 0

    var type: String? = null

    @Autowired
    @JvmField
    var needVerifyPhone: Boolean = false

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both RESULT_OK and a COMMENT_TO_FEEDS extra equal to "SUCCESS" are required, so a
        // cancelled comment screen does not trigger a reload.
        if (requestCode == ARTICLE_COMMENT && resultCode == Activity.RESULT_OK && data?.getStringExtra(
                "COMMENT_TO_FEEDS"
            ) == "SUCCESS"
        ) {
            // The flag is never reset, so every later refresh in this activity also scrolls to the
            // bottom.
            isCommented = true
            refreshView()
        }
        if (requestCode == REQUEST_CODE_VERIFY_PHONE && resultCode == Activity.RESULT_OK) {
            // Takes the first attached fragment as the detail fragment, which initFragment added.
            val fragment = supportFragmentManager.fragments[0] as VerboseDetailFragment
            fragment.setTextContent()
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_article_community)
        ARouter.getInstance().inject(this)
        // Falls back to "ARTICLE" when the route gave no type, because the comments query and
        // sendSensorEvent both read it.
        subjectType = subjectType ?: "ARTICLE"
        // Must run before refreshView, whose showLoading otherwise has no wrapper to act on.
        initLoadSir()
        initFragment()
        initView()
        sendSensorEvent()
        refreshView()
    }

    private fun initLoadSir() {
        loadService = LoadSir.getDefault().register(
            findViewById<FrameLayout>(R.id.fl_container),
            Callback.OnReloadListener {
                // Called when the user taps retry on the error state, and repeats the full load.
                loadService?.showLoading()
                refreshView()
            })
    }

    private fun initFragment() {
        verboseDetailFragment = VerboseDetailFragment()
        fragmentList.add(verboseDetailFragment)

        val fragmentManager = supportFragmentManager
        fragmentManager.beginTransaction().add(
            R.id.fl_container,
            verboseDetailFragment
        ).commitAllowingStateLoss()
    }

    private fun initView() {
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { onBackPressed() }

    }

    private fun sendSensorEvent() {
        val type = subjectType
        // A substring match, so any type that contains "ARTICLE" is tracked.
        if (type != null && type.contains("ARTICLE"))
            SensorsUtils.trackCommunityPost(subjectId)
    }


    private fun refreshView() {
        loadService?.showLoading()
        // zip emits only once both requests have produced a value, and a failure in either one
        // shows the error state. The subscription is disposed at ON_DESTROY. A non-null feedsId
        // selects the feed endpoint.
        if (feedsId != null) Flowables.zip(
            RetrofitManager.model.getCommunityFeeds("bzcj-feeds", feedsId),
            RetrofitManager.model.getComments(subjectId, subjectType, timestamp, PAGE_COUNT)
        ).bindUntilEvent(this, Lifecycle.Event.ON_DESTROY).subscribeBy(onError = {
            it.printStackTrace()
            loadService?.showError()
        }, onNext = {
            setContent(it.first.info.body, it.second.info)
        })
        else Flowables.zip(
            RetrofitManager.model.getCommunityArticle("articles", subjectId),
            RetrofitManager.model.getComments(subjectId, subjectType, timestamp, PAGE_COUNT)
        ).bindUntilEvent(this, Lifecycle.Event.ON_DESTROY).subscribeBy(onError = {
            it.printStackTrace()
            loadService?.showError()
        }, onNext = {
            setContent(it.first.info, it.second.info)
        })
    }

    private fun setContent(article: CommunityArticle, commentInfoList: List<CommentInfo>) {
        // Only VERBOSE articles populate the fragment, but showSuccess below runs for every type.
        if (VERBOSE == article.type)
            if (supportFragmentManager.fragments[0] is VerboseDetailFragment) {
                val fragment = supportFragmentManager.fragments[0] as VerboseDetailFragment
                switchFragment(verboseDetailFragment)
                fragment.setVerboseView(article)
                fragment.setCommonViewData(article)
                fragment.setCommentData(commentInfoList)

                // Scrolls to the final row after a fresh comment. For example, an adapter with 12
                // items scrolls to position 11.
                if (isCommented) {
                    val adapter = fragment.verboseAdapter
                    if (adapter != null) {
                        val n = adapter.itemCount
                        fragment.view!!.findViewById<RecyclerView>(R.id.rv_article_detail)
                            .scrollToPosition(n - 1)
                    }
                }

                // The page view is reported only when a user is logged in.
                User.currentUser?.let { user ->
                    val map = hashMapOf<String, Any?>(
                        "teacherId" to article.teacher.id,
                        "teacherName" to article.teacher?.nickname,
                        "articleId" to article.id,
                        "articleTitle" to article.title
                    )
                    user.reportUserActivities("PV_ARTICLE", map)
                }
            }
        loadService?.showSuccess()
    }

    private fun moveToPosition(manager: LinearLayoutManager, n: Int) {
        // 距离顶部36dp
        manager.scrollToPositionWithOffset(n, SizeUtils.dp2px(36F))
    }

    /** 切换不同的fragment  */
    private fun switchFragment(from: Fragment) {
        val fragmentManager = supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        // Shows the target and hides every other fragment in fragmentList in a single transaction;
        // with one entry, it only shows the target.
        for (fragment in fragmentList) {
            if (fragment == from) {
                transaction.show(from)
            } else {
                transaction.hide(fragment)
            }
        }
        transaction.commitAllowingStateLoss()
    }


}
