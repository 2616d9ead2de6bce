/*
 * Shows a shared video's cover picture and title. Watch opens DetailAt for vodId and then
 * dismisses; close only dismisses.
 */
package app.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.pelledex.hls.ui.videodetail.DetailAt
import com.zhpphls.songshu.R

/** Offers a shared video. */
class VideoPromptDialog(private val activity: Activity, private val vodId: Int, private val pic: String, private val title: String) :
    Dialog(activity) {

    override fun onCreate(savedInstanceState: Bundle?) {
        // A window feature must be requested before any content is set, which is why this comes
        // before super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // A transparent window background removes the default dialog frame, so only the layout's
        // own background shows.
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dg_video_prompt)
        Glide.with(context).load(pic).into(findViewById<ImageView>(R.id.ivPromptPic))
        findViewById<TextView>(R.id.tvPromptTitle).text = title
        findViewById<TextView>(R.id.tvPromptWatch).setOnClickListener {
            DetailAt.Factory.start(activity, vodId)
            dismiss()
        }
        findViewById<TextView>(R.id.tvPromptClose).setOnClickListener { dismiss() }
    }
}
