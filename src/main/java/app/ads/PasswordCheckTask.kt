/*
 * Runs after AdConfig.postPasswordCheck's delay and reads the clipboard for a code of five
 * "#"-separated fields that contains the marker text. Field 1, unless "0", is posted as an invite
 * code. When fields 2 and 3 are both nonzero numbers, the video whose id is field 2 is fetched,
 * and a prompt dialog for it is opened on the captured Activity. A matched code is cleared from
 * the clipboard so it acts only once, and every run ends by copying the clipboard text into
 * AdConfig.pendingUrl.
 */
package app.ads

import android.app.Activity
import android.text.TextUtils
import app.ui.dialog.VideoPromptDialog
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ClipboardUtils
import com.pelledex.hls.data.SimpleEasySubscriber
import com.pelledex.hls.data.VideoApi
import com.pelledex.hls.entity.VideoDetailResp

class PasswordCheckTask(private val activity: Activity) : Runnable {
    override fun run() {
        val content = ClipboardUtils.getText()
        if (!TextUtils.isEmpty(content)) {
            if (content.contains("hotvod")) {
                val strings = content.split("#")
                // Example: "hotvod#ABC#123#1#end" posts ABC and fetches video 123, while a
                // four-field text is ignored and stays on the clipboard.
                if (strings.size == 5) {
                    //绑定邀请码
                    if (strings[1] != "0") {
                        VideoApi.getInstance().postCode(strings[1])
                            .subscribe(InviteCodeSubscriber())
                    }
                    // A field that is not a number counts as 0.
                    if ((strings[2].toIntOrNull() ?: 0) != 0 && (strings[3].toIntOrNull() ?: 0) != 0) {
                        //拉起视频详情
                        val params: MutableMap<String, Int> = mutableMapOf()
                        // toInt cannot fail here, because the check above already proved field 2
                        // parses to a nonzero number.
                        params["vod_id"] = strings[2].toInt()
                        VideoApi.getInstance().getVideoWap(params)
                            .subscribe(object : SimpleEasySubscriber<VideoDetailResp>() {
                                override fun getClassType(): Class<VideoDetailResp> {
                                    return VideoDetailResp::class.java
                                }

                                // The dialog is built on the Activity captured at post time, and
                                // only while that Activity is still alive.
                                override fun onSuccess(resp: VideoDetailResp) {
                                    super.onSuccess(resp)
                                    if (!ActivityUtils.isActivityAlive(activity)) return
                                    resp.result?.let {
                                        val picPath = it.pic_slide ?: ""
                                        val title = it.title ?: ""
                                        VideoPromptDialog(activity, it.vod_id, picPath, title).show()
                                    }
                                }
                            })
                    }
                    // Clearing the clipboard also means the pendingUrl assignment below reads the
                    // cleared clipboard after a match.
                    ClipboardUtils.copyText("")
                }
            }
        }
        // Runs on every call, including when the clipboard held no code.
        AdConfig.pendingUrl = ClipboardUtils.getText().toString()
    }
}
