/*
 * Lists named debug actions in a list, and tapping a row runs its action. The adapter binds each
 * row to a map entry and listens for clicks on the row's text view. onCreate sets up the list's
 * layout, animation and spacing, then loads the entries from the runnableMap of ContentInjector.
 */
package com.garviria.ejc.ui.activity

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garviria.ejc.R
import com.garviria.ejc.base.BaseActivity
import com.garviria.ejc.utils.ContentInjector
import com.garviria.ejc.utils.createVerticalDividerItemDecoration

@Route(path = "/debug/tool")
class DebugToolActivity : BaseActivity() {
    /**
     * Each row is one map entry, and its key is the only text shown.
     */
    private val adapter =  object : BaseQuickAdapter<Map.Entry<String, Runnable>, BaseViewHolder>(R.layout.item_debug_tool) {
        override fun convert(helper: BaseViewHolder, item: Map.Entry<String, Runnable>) {
            helper.setText(R.id.tv, item.key)
            // Registering the child view is what routes its taps to onItemChildClickListener
            // below.
            helper.addOnClickListener(R.id.tv)
        }
    }.apply {
        onItemChildClickListener = object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                // getItem can return null for a position outside the data, and the safe call then
                // skips the action. The Runnable runs directly on the UI thread that delivers the
                // click.
                getItem(position)?.value?.run()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_debug_tool )
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { onBackPressed() }
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycler_view).itemAnimator = DefaultItemAnimator()
        findViewById<RecyclerView>(R.id.recycler_view).addItemDecoration(createVerticalDividerItemDecoration(
            this,
            R.drawable.devider_transparent_height_10dp
        ))
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        // The entries are copied into a new list for the adapter, keeping the map's iteration
        // order.
        adapter.setNewData(ArrayList(ContentInjector(this).runnableMap.entries))
    }

}
