/*
 * Shows a teacher's profile from a DiagnosticStockMasterInfo and acts as a two-tab switch between
 * a stock pool tab and a service tab. Each tab click notifies its listener first. It then gives
 * the clicked tab its drawable background and sets the other to transparent, so the highlight
 * follows the last click. Listeners are optional, and a click before one is set only swaps the
 * backgrounds. setTeacherInfo accepts null, which clears the name and shows a fixed placeholder in
 * both detail fields.
 */
package com.garviria.ejc.ui.widget

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.garviria.ejc.R
import com.garviria.ejc.model.bean.DiagnosticStockMasterInfo
import com.garviria.ejc.utils.setAvatarImageUrl
import de.hdodenhof.circleimageview.CircleImageView
import kotlinx.android.synthetic.main.view_host_community_home.view.*

class CommunityHomeHostView @JvmOverloads constructor(context: Context, attributes: AttributeSet? = null, defaultStyle: Int = 0) : LinearLayout(context, attributes, defaultStyle) {


    // Each kind holds at most one listener, and a later set call replaces the earlier one.
    private var onClickMasterStockPoolListener: OnClickMasterStockPoolListener? = null
    private var onClickMasterServiceListener: OnClickMasterServiceListener? = null


    interface OnClickMasterStockPoolListener {
        fun onClickMasterStockPool()
    }

    interface OnClickMasterServiceListener {
        fun onClickMasterService()
    }

    init {
        // Inflating first makes the synthetic view properties used below resolvable.
        View.inflate(context, R.layout.view_host_community_home, this)
        tv_master_stock_pool.setOnClickListener {
            onClickMasterStockPoolListener?.onClickMasterStockPool()
            tv_master_stock_pool.setBackgroundResource(R.drawable.bg_master_stock_pool)
            tv_master_service.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent))
        }
        tv_master_service.setOnClickListener {
            onClickMasterServiceListener?.onClickMasterService()
            tv_master_stock_pool.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent))
            tv_master_service.setBackgroundResource(R.drawable.bg_master_service)
        }
    }

    fun setTeacherInfo(info: DiagnosticStockMasterInfo?) {
        val ava = findViewById<CircleImageView>(R.id.iv_teacher_ava)
        ava.setAvatarImageUrl(info?.image)
        val name = findViewById<TextView>(R.id.tv_teacher_name)
        // A null info or a null name leaves the name view empty.
        name.text = info?.name
        // The safe-call chain yields null when info, attrs or certificateNo is null. Any of these
        // three cases shows the placeholder.
        if (info?.attrs?.certificateNo == null) {
            tv_teacher_num.text = "暂无"
        } else {
            // Here info is smart-cast to non-null, but attrs is read again through a safe call.
            tv_teacher_num.text = info.attrs?.certificateNo
        }

        // Only null shows the placeholder. An empty introduction is set as is, which leaves the
        // field blank.
        if (info?.introduction == null) {
            tv_teacher_introduction.text = "暂无"
        } else {
            tv_teacher_introduction.text = info.introduction
        }
    }


    fun setOnClickMasterStockPool(onClickMasterStockPoolListener: OnClickMasterStockPoolListener) {
        this.onClickMasterStockPoolListener = onClickMasterStockPoolListener
    }

    fun setOnClickMasterService(onClickMasterServiceListener: OnClickMasterServiceListener) {
        this.onClickMasterServiceListener = onClickMasterServiceListener

    }
}
