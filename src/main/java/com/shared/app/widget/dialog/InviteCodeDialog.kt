/*
 * Shows a dialog with no title bar and a transparent window background, holding one text field for
 * an invite code. Cancel dismisses it. Confirm hands the trimmed code and the dialog itself to
 * MineViewModel.submitInviteCode, and does not dismiss the dialog.
 */
package com.shared.app.widget.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Window
import android.widget.EditText
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.pelledex.hls.ui.mine.MineViewModel
import com.zhpphls.songshu.R

/** Asks for an invite code; MineViewModel.submitInviteCode's answer closes it. */
class InviteCodeDialog(activity: Activity, private val viewModel: MineViewModel) : Dialog(activity) {

    override fun onCreate(savedInstanceState: Bundle?) {
        // requestWindowFeature has to run before any content is set, or the platform throws; the
        // transparent background keeps the default dialog frame from showing behind the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dg_invite_code)
        findViewById<TextView>(R.id.tvInviteCancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tvInviteConfirm).setOnClickListener {
            val code = findViewById<EditText>(R.id.etInviteCode).text.toString().trim()
            // An entry that is blank after trimming only shows a short toast asking for the code,
            // and nothing is submitted.
            if (code.isEmpty()) {
                ToastUtils.showShort("请输入邀请码")
            } else {
                viewModel.submitInviteCode(this, code)
            }
        }
    }
}
