/*
 * Binds each question row: the question text as the title and the answer below it, shortened when
 * long.
 */
package com.garviria.ejc.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garviria.ejc.R
import com.garviria.ejc.model.bean.DiagnosticStockQuestionListInfo
import kotlinx.android.synthetic.main.item_diagnostic_stock_question_wheel.view.*

class DiagnosticStockQuestionWheelAdapter() : BaseQuickAdapter<DiagnosticStockQuestionListInfo, BaseViewHolder>(R.layout.item_diagnostic_stock_question_wheel) {
    override fun convert(helper: BaseViewHolder, item: DiagnosticStockQuestionListInfo?) {
        with(helper.itemView){
            tv_question_title.text = item?.askContent
            // Elvis binds tighter than >, so a null item or answer counts as length 0 and falls to
            // the else branch. A 30-character answer shows its first 25 characters plus "...".
            if(item?.answerContent?.length?:0>25){
                tv_answers.text = item?.answerContent?.substring(0,25)+"..."
            }else{
                tv_answers.text = item?.answerContent
            }

        }
    }
}
