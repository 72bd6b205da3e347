package com.garviria.ejc.ui.widget

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garviria.ejc.R
import com.garviria.ejc.bean.stock.RankSector
import com.garviria.ejc.ui.adapter.upDownColor
import kotlinx.android.synthetic.main.item_sector_rank.view.*
import kotlinx.android.synthetic.main.view_sector_rank.view.*

/**
 * A block of the sector tab: its title (attribute sectorTitle) with "more", which opens the sector
 * rank on that kind, and the leading sectors three to a row, each with its change and its leading
 * stock; a sector opens its stocks.
 */
class SectorRankView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private val adapter = object : BaseQuickAdapter<RankSector, BaseViewHolder>(R.layout.item_sector_rank) {
        override fun convert(helper: BaseViewHolder, item: RankSector) {
            with(helper.itemView) {
                tv_sector_name.text = item.name
                tv_sector_zdf.text = "${item.ZDF}%"
                tv_sector_zdf.setTextColor(upDownColor(context, item.ZDF))
                tv_sector_top.text = "${item.topName} ${item.topZDF}%"
            }
        }
    }

    init {
        orientation = VERTICAL
        View.inflate(context, R.layout.view_sector_rank, this)
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.SectorRankView)
        val title = typedArray.getString(R.styleable.SectorRankView_sectorTitle)
        typedArray.recycle()
        tv_sector_title.text = title
        tv_sector_more.setOnClickListener {
            ARouter.getInstance().build("/app/rankSectorList").withString("title", title).navigation()
        }
        rv_sector.layoutManager = GridLayoutManager(context, 3)
        adapter.setOnItemClickListener { _, _, position ->
            val sector = adapter.data[position]
            ARouter.getInstance().build("/app/sector")
                    .withString("bkid", sector.code)
                    .withString("bkname", sector.name)
                    .navigation()
        }
        rv_sector.adapter = adapter
    }

    fun setData(list: MutableList<RankSector>) {
        adapter.setNewData(list)
    }
}
