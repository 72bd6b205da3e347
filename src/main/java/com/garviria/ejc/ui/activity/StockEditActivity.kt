/*
 * Lets the user select and delete favorite stocks passed in through the favor_stocks intent extra.
 * initView runs first so the adapter exists when the list is handed to it. The adapter reports
 * selection counts, which drive the select-all checkbox and the delete button; the checkbox in
 * turn tells the adapter to select or clear every row.
 */
package com.garviria.ejc.ui.activity

import android.os.Bundle
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager

import com.alibaba.android.arouter.facade.annotation.Route
import com.garviria.ejc.R
import com.garviria.ejc.base.BaseActivity
import com.garviria.ejc.bean.stock.FavorStock
import com.garviria.ejc.ui.adapter.StockEditAdapter
import com.garviria.ejc.ui.widget.DividerItemDecoration

import kotlinx.android.synthetic.main.activity_edit_favor_stock.*

@Route(path = "/editstocks/")
class StockEditActivity : BaseActivity() {
  var adapter: StockEditAdapter? = null
  var favorStocks: MutableList<FavorStock>? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_edit_favor_stock)
    initView()
    // The safe cast yields null when the extra is missing or not a list, and setNewData then
    // receives null.
    favorStocks = intent.getSerializableExtra("favor_stocks") as? MutableList<FavorStock>
    adapter?.setNewData(favorStocks)
  }

  fun initView(){
    toolbar.setNavigationOnClickListener {
      onBackPressed()
    }
    recyclerView.layoutManager = LinearLayoutManager(this)
    recyclerView.itemAnimator = DefaultItemAnimator()
    recyclerView.addItemDecoration(DividerItemDecoration(this, colorId = R.color.light_gray, itemSize = 1f))
    adapter = StockEditAdapter()
    adapter?.setOnSelectChangeListener(object : StockEditAdapter.OnSelectChangeListener{
      override fun onSelectChange(total: Int, current: Int) {
        // With 5 rows, 5 selected checks the box and enables delete, 0 clears and disables both,
        // and 2 leaves the box clear but delete enabled; an empty list falls to the current == 0
        // case.
        if (total > 0 && total == current) {
          cb_select_all.isChecked = true
          tv_delete.isEnabled = true
        } else if (current == 0) {
          cb_select_all.isChecked = false
          tv_delete.isEnabled = false
        } else {
          cb_select_all.isChecked = false
          tv_delete.isEnabled = true
        }
      }
    })
    recyclerView.adapter = adapter
    cb_select_all.setOnClickListener{
      // The click has already toggled isChecked, so the new state decides select or clear.
      if (cb_select_all.isChecked) {
        adapter?.selectAll()
      } else {
        adapter?.cancelAll()
      }
    }
    tv_delete.setOnClickListener{
      adapter?.delete()
    }
  }
}
