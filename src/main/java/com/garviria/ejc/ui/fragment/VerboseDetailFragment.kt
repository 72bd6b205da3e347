package com.garviria.ejc.ui.fragment

import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.dx168.ktx.view.showElseGone
import com.garviria.ejc.R
import com.garviria.ejc.base.BaseFragment
import com.garviria.ejc.bean.CommentInfo
import com.garviria.ejc.bean.CommunityArticle
import com.garviria.ejc.business.currentUser
import com.garviria.ejc.business.isBindPhone
import com.garviria.ejc.business.isLogin
import com.garviria.ejc.model.bean.User
import com.garviria.ejc.ui.activity.CommunityArticleActivity
import com.garviria.ejc.ui.adapter.CommunityListCommentAdapter
import com.garviria.ejc.utils.setAvatarImageUrl
import kotlinx.android.synthetic.main.fragment_verbose_detail.*
import kotlinx.android.synthetic.main.item_verbose_detail_head.view.*

/**
 * A text live post of CommunityArticleActivity: title, teacher and text as the list's header, the
 * comments below. Where the article asks for a verified phone (needVerifyPhone), the text shows
 * only once the account has a bound phone; until then a button leads to the binding screen.
 */
class VerboseDetailFragment : BaseFragment() {

    var verboseAdapter: CommunityListCommentAdapter? = null
    private lateinit var header: View
    private var content: String? = null

    override fun getLayoutId(): Int = R.layout.fragment_verbose_detail

    override fun initView() {
        super.initView()
        header = View.inflate(context, R.layout.item_verbose_detail_head, null)
        header.tv_bind_phone.setOnClickListener {
            // The article screen shows the text again when this returns RESULT_OK.
            ARouter.getInstance().build(if (User.isLogin) "/verifyphone/" else "/app/login")
                    .navigation(context, CommunityArticleActivity.REQUEST_CODE_VERIFY_PHONE)
        }
        verboseAdapter = CommunityListCommentAdapter(null)
        verboseAdapter?.addHeaderView(header)
        rv_article_detail.layoutManager = LinearLayoutManager(context)
        rv_article_detail.adapter = verboseAdapter
    }

    fun setVerboseView(article: CommunityArticle) {
        header.tv_article_title.text = article.title
        content = article.content
        setTextContent()
    }

    /** The teacher, and the article's share data on the host screen. */
    fun setCommonViewData(article: CommunityArticle) {
        (context as CommunityArticleActivity).setArticleData(article)
        header.tv_teacher_name.text = article.teacher.nickname
        header.iv_teacher_avatar.setAvatarImageUrl(article.teacher.avatar)
    }

    fun setCommentData(comments: List<CommentInfo>) {
        verboseAdapter?.setNewData(comments)
    }

    fun setTextContent() {
        val host = context as CommunityArticleActivity
        val locked = host.needVerifyPhone && User.currentUser?.isBindPhone != true
        header.tv_bind_phone.showElseGone { locked }
        host.setTextView(header.web_content, if (locked) "" else content ?: "")
    }
}
