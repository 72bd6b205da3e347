/*
 * Shows a URL in a WebFragment. The URL, an optional fixed title and a return-to-main flag come
 * from the intent that start builds. Without a fixed title, the fragment reports titles through
 * titleBlock.
 */
package com.garviria.ejc.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.os.bundleOf
import com.alibaba.android.arouter.facade.annotation.Route
import com.garviria.ejc.ui.activity.MainActivity

@Route(path = "/app/webview")
class WebActivity : SingleFragmentActivity<WebFragment>(){

    var isToMainPage:Boolean=false

    /**
     * Called from the base onCreate after the toolbar lookup, so toolbar and toolbar_title are
     * already set here.
     */
    override fun createFragment(): WebFragment {
        val fragment= WebFragment()
        val title=intent.getStringExtra(EXTRA_RECEIVED_MSG_TITLE)

        isToMainPage=intent.getBooleanExtra(IS_TO_MAIN_PAGE,false)

        fragment.arguments=bundleOf("url" to intent.getStringExtra("url"))

        // A non-empty title from the intent takes priority; otherwise the fragment pushes its own
        // title text into the toolbar.
        if (!title.isNullOrEmpty()) {
            toolbar_title?.text=title
        }else{
            fragment.titleBlock = {
                toolbar_title?.text=it
            }
        }
        if (isToMainPage) {
            // Replaces the back listener set by the base onCreate. Tapping the navigation icon
            // opens MainActivity and then leaves this page.
            toolbar?.setNavigationOnClickListener {
                val intent=Intent(this,MainActivity::class.java)
                startActivity(intent)
                onBackPressed()
            }
        }

        return fragment
    }

    companion object {

        //isToMainPage 返回时是否回到 主页面
        fun start(context: Context?, url: String, title: String?=null, isToMainPage: Boolean?=null){
            val intent= Intent(context, WebActivity::class.java)
            intent.putExtra("url",url)
            intent.putExtra(EXTRA_RECEIVED_MSG_TITLE,title)
            intent.putExtra(IS_TO_MAIN_PAGE,isToMainPage)

            // A non-Activity context such as an application context cannot start an activity
            // without NEW_TASK; with a null context, nothing is started.
            if (context !is Activity){
                intent.flags = intent.flags or Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context?.startActivity(intent)
        }

    }
}
