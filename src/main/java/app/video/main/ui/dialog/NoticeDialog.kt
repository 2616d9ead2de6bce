/*
 * Shows the notice text in a dialog that back presses cannot close. Each button stores a choice in
 * the default SPUtils store and then dismisses: one sets guanNotice to true, the other saves the
 * current time in ms under guanNoticeNo.
 */
package app.video.main.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.Window
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.pelledex.hls.entity.SPKey
import com.zhpphls.songshu.R

/** The app notice; PopupManager.showNotice reads what its buttons store. */
class NoticeDialog(activity: Activity, private val text: String) : Dialog(activity) {

    override fun onCreate(savedInstanceState: Bundle?) {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Set before super.onCreate, like requestWindowFeature, so only the layout's own
        // background shows.
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dg_notice)
        setCancelable(false)
        val content = findViewById<TextView>(R.id.tvNoticeContent)
        content.text = text
        // Lets long text scroll inside the TextView itself.
        content.movementMethod = ScrollingMovementMethod()
        findViewById<TextView>(R.id.tvNoticeNever).setOnClickListener {
            SPUtils.getInstance().put(SPKey.guanNotice, true)
            dismiss()
        }
        findViewById<TextView>(R.id.tvNoticeClose).setOnClickListener {
            SPUtils.getInstance().put(SPKey.guanNoticeNo, System.currentTimeMillis())
            dismiss()
        }
    }
}
