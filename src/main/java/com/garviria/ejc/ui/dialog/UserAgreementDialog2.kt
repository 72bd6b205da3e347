/*
 * Shows the confirmation step opened after the user declines the agreement. The "think again"
 * button and back both dismiss it and reshow the first dialog instance passed in. Cancel finishes
 * the hosting MainActivity. Outside touches are ignored.
 */
package com.garviria.ejc.ui.dialog

import android.content.Context
import android.os.Bundle

import com.garviria.ejc.R
import com.garviria.ejc.base.BaseDialog
import com.garviria.ejc.ui.activity.MainActivity
import kotlinx.android.synthetic.main.dialog_user_agreement2.*

class UserAgreementDialog2 (context: Context,dialog:UserAgreementDialog1) : BaseDialog(context) {
    private var activity:Context = context
    // Because this is the original instance, reshowing it keeps its loaded content.
    private var dialog1:UserAgreementDialog1 = dialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        this.setCanceledOnTouchOutside(false)

        tv_i_want_think.setOnClickListener {
            dismiss()
            dialog1.show()
        }

        // Finishes the activity without dismissing this dialog first.
        tv_cancel.setOnClickListener {
            (activity as MainActivity).finish()
        }
    }

    override fun onBackPressed() {
        dismiss()
        dialog1.show()
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_user_agreement2
    }
}
