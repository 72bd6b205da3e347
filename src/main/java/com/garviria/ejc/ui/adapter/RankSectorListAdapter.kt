/*
 * Supplies the sector rank panel through BaseExcelPanelAdapter's callbacks for the header row, the
 * left column and the body cells. Every view comes from rankCell and is cast to TextView, so
 * item_rank_cell's root must be one. A body cell's format and colour are chosen by the header text
 * of its column, so the header list must use exactly these labels. The 涨幅 and 最新 cells take the
 * colour of the sign of the sector's ZDF, not of their own value.
 */
package com.garviria.ejc.ui.adapter

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.zhouchaoyuan.excelpanel.BaseExcelPanelAdapter
import com.alibaba.android.arouter.launcher.ARouter
import com.garviria.ejc.R
import com.garviria.ejc.bean.stock.RankSector

/**
 * The sector rank table of RankSectorActivity: the sectors down the left (a tap opens the sector's
 * stocks), the columns of its header across. 涨幅 comes in percent, 金额 and 总手 as plain numbers.
 */
class RankSectorListAdapter(context: Context) : BaseExcelPanelAdapter<String, RankSector, String>(context) {

    override fun onCreateTopLeftView(): View = rankCell(context).itemView.also { (it as TextView).text = "板块" }

    override fun onCreateTopViewHolder(parent: ViewGroup, viewType: Int) = rankCell(context)

    override fun onBindTopViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder.itemView as TextView).text = getTopItem(position)
    }

    override fun onCreateLeftViewHolder(parent: ViewGroup, viewType: Int) = rankCell(context)

    override fun onBindLeftViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val sector = getLeftItem(position)
        (holder.itemView as TextView).text = sector.name
        // Set again on each bind, so a recycled row opens its current sector, passing the code as
        // bkid and the name as bkname.
        holder.itemView.setOnClickListener {
            ARouter.getInstance().build("/app/sector")
                    .withString("bkid", sector.code)
                    .withString("bkname", sector.name)
                    .navigation()
        }
    }

    override fun onCreateCellViewHolder(parent: ViewGroup, viewType: Int) = rankCell(context)

    override fun onBindCellViewHolder(holder: RecyclerView.ViewHolder, verticalPosition: Int, horizontalPosition: Int) {
        val value = getMajorItem(verticalPosition, horizontalPosition)
        val cell = holder.itemView as TextView
        val column = getTopItem(horizontalPosition)
        // For example, 涨幅 "1.23" shows 1.23%, 金额 "123456789" shows 1.23亿 through toUnit, and any
        // other column shows the raw value.
        cell.text = when (column) {
            "涨幅" -> "$value%"
            "金额", "总手" -> toUnit(value)
            else -> value
        }
        cell.setTextColor(when (column) {
            "涨幅", "最新" -> upDownColor(context, getLeftItem(verticalPosition).ZDF)
            else -> ContextCompat.getColor(context, R.color.fg)
        })
    }
}
