/*
 * Binds a question-and-answer row: the question, the answer, the answerer's avatar and name, the
 * answer time, the stock code and name, and the gain. The gain comes with an up or down icon and a
 * matching color. Several views are registered as child click targets, so taps on them reach the
 * adapter's item-child click listener rather than being handled here.
 */
package com.garviria.ejc.ui.adapter

import android.support.v4.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garviria.ejc.R
import com.garviria.ejc.model.bean.DiagnosticStockQuestionListInfo
import com.garviria.ejc.utils.TimeFormatUtils
import com.garviria.ejc.utils.setImageUrl
import kotlinx.android.synthetic.main.item_diagnostic_stock_question.view.*

class DiagnosticStockQuestionAdapter : BaseQuickAdapter<DiagnosticStockQuestionListInfo,BaseViewHolder>(R.layout.item_diagnostic_stock_question){

    override fun convert(helper: BaseViewHolder, info: DiagnosticStockQuestionListInfo?) {
        // Each id added here sends its taps to the item-child click listener set on the adapter by
        // its host.
        helper.addOnClickListener(R.id.civ_teacher)
                .addOnClickListener(R.id.tv_teacher_name)
                .addOnClickListener(R.id.tv_time)
                .addOnClickListener(R.id.tv_stock_name)
                .addOnClickListener(R.id.tv_stock_code)
                .addOnClickListener(R.id.tv_up)
                .addOnClickListener(R.id.view_up)
        val view = helper.itemView
        //问题
        view.tv_question_title.text = info?.askContent
        //答案
        view.tv_answers.text = info?.answerContent

        //老师头像
        view.civ_teacher.setImageUrl(info?.answerer?.img)
        //老师姓名
        view.tv_teacher_name.text = info?.answerer?.name

        //时间
        view.tv_time.text = info?.answerTime?.let { TimeFormatUtils.getMonthDayHourMin(it) }
        //股票id
        view.tv_stock_code.text = info?.stockId

        //股票名称
        view.tv_stock_name.text = info?.stockName
        //涨幅
        if (info?.stockGain == "-0.00") {
            // Shows "-0.00" as "0.00%", keeping zero free of a minus sign.
            view.tv_up.text = "0.00%"
        } else {
            // A null gain, or a null info, is shown as "0.00%".
            view.tv_up.text = (info?.stockGain ?: "0.00") + "%"
        }

        // A missing gain becomes 0.0 and is treated as a rise. "-0.00" becomes -0.0, which also
        // counts as >= 0.0, matching its "0.00%" text.
        val stockGain = info?.stockGain?.toDouble() ?: 0.0

        if (stockGain >= 0.0) {
            // Both the icon and the color are set in each branch, so recycled rows never keep the
            // previous stock's direction.
            view.view_up.background = ContextCompat.getDrawable(view.context, R.drawable.ic_up)
            view.tv_up.setTextColor(ContextCompat.getColor(view.context, R.color.color_red4))
        } else {
            view.view_up.background = ContextCompat.getDrawable(view.context, R.drawable.ic_down)
            view.tv_up.setTextColor(ContextCompat.getColor(view.context, R.color.color_green1))
        }

    }
}
