/*
 * Shows the privacy terms in a dialog that back presses cannot close. Agreeing stores
 * agree_private as true and posts a PrivateEvent on the default RxBus before dismissing.
 */
package app.video.main.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Window
import android.widget.TextView
import app.video.base.bus.RxBus
import com.blankj.utilcode.util.SPUtils
import com.pelledex.hls.entity.PrivateEvent
import com.zhpphls.songshu.R

/** Asks for agreement to the privacy policy; "不同意" closes the activity. */
class PrivacyDialog(private val activity: Activity) : Dialog(activity) {

    override fun onCreate(savedInstanceState: Bundle?) {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dg_privacy)
        setCancelable(false)
        findViewById<TextView>(R.id.tvPrivacyAgree).setOnClickListener {
            // Stored under a literal key, not an SPKey constant.
            SPUtils.getInstance().put("agree_private", true)
            RxBus.getDefault().post(PrivateEvent())
            dismiss()
        }
        findViewById<TextView>(R.id.tvPrivacyDisagree).setOnClickListener {
            // Dismissed before finishing so the dialog window is not left attached to the closing
            // activity.
            dismiss()
            activity.finish()
        }
    }
}
