package com.garviria.ejc.ui.adapter

import android.content.Context
import android.net.Uri
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.zhouchaoyuan.excelpanel.BaseExcelPanelAdapter
import com.alibaba.android.arouter.launcher.ARouter
import com.dx168.gbquote.utils.QuoteUtils
import com.garviria.ejc.R
import com.garviria.ejc.bean.stock.RankStock
import com.garviria.ejc.utils.QuoteHelper

/**
 * The stock rank table of RankStockActivity: the stocks down the left (name and code; a tap opens
 * the stock), the columns of its header across. The quote server sends 涨幅 and 振幅 as ratios,
 * 换手 in percent and the values and amounts in yuan.
 */
class RankStockListAdapter(context: Context) : BaseExcelPanelAdapter<String, RankStock, String>(context) {

    override fun onCreateTopLeftView(): View = rankCell(context).itemView.also { (it as TextView).text = "名称" }

    override fun onCreateTopViewHolder(parent: ViewGroup, viewType: Int) = rankCell(context)

    override fun onBindTopViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder.itemView as TextView).text = getTopItem(position)
    }

    override fun onCreateLeftViewHolder(parent: ViewGroup, viewType: Int) = rankCell(context)

    override fun onBindLeftViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val stock = getLeftItem(position)
        (holder.itemView as TextView).text = "${stock.name}\n${QuoteUtils.extractStockId(stock.code)}"
        holder.itemView.setOnClickListener {
            ARouter.getInstance().build(Uri.parse("/stockdetail/${stock.code}"))
                    .withString("stock_name", stock.name)
                    .navigation()
        }
    }

    override fun onCreateCellViewHolder(parent: ViewGroup, viewType: Int) = rankCell(context)

    override fun onBindCellViewHolder(holder: RecyclerView.ViewHolder, verticalPosition: Int, horizontalPosition: Int) {
        val value = getMajorItem(verticalPosition, horizontalPosition)
        val cell = holder.itemView as TextView
        val column = getTopItem(horizontalPosition)
        cell.text = when (column) {
            "涨幅", "振幅" -> String.format("%.2f%%", QuoteHelper.str2Double(value) * 100)
            "换手" -> "$value%"
            "流通市值", "总市值", "成交额" -> toUnit(value)
            else -> value
        }
        cell.setTextColor(when (column) {
            "最新", "涨幅", "涨跌" -> upDownColor(context, getLeftItem(verticalPosition).ZD)
            else -> ContextCompat.getColor(context, R.color.fg)
        })
    }
}

/** A cell of the rank tables. */
internal fun rankCell(context: Context): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(View.inflate(context, R.layout.item_rank_cell, null)) {}

/** Amounts in 亿 or 万 with two decimals. */
internal fun toUnit(value: String?): String {
    val v = QuoteHelper.str2Double(value)
    return when {
        Math.abs(v) >= 1e8 -> String.format("%.2f亿", v / 1e8)
        Math.abs(v) >= 1e4 -> String.format("%.2f万", v / 1e4)
        else -> value ?: "--"
    }
}

/** The colour of a rise (positive), a fall (negative) or no change, by the sign of value. */
internal fun upDownColor(context: Context, value: String?): Int {
    val v = QuoteHelper.str2Double(value)
    return ContextCompat.getColor(context, if (v > 0) R.color.positive else if (v < 0) R.color.negative else R.color.fg)
}
