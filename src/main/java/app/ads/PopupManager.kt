package app.ads

import android.app.Activity
import android.text.TextUtils
import app.video.base.bus.RxBus
import app.video.main.ui.dialog.BottomMenuDialog
import app.video.main.ui.dialog.NoticeDialog
import app.video.main.ui.dialog.PrivacyDialog
import com.blankj.utilcode.util.SPUtils
import com.pelledex.hls.app.AppApplication
import com.pelledex.hls.data.VideoApi
import com.pelledex.hls.entity.PrivateEvent
import com.pelledex.hls.entity.SPKey
import com.zhpphls.songshu.R

object PopupManager {
    fun showNotice(activity: Activity) {
        val guanNotice = AppApplication.getInstance().sysInitBean?.sys_conf?.guan_notice ?: ""
        if (!TextUtils.isEmpty(guanNotice)) {
            if (SPUtils.getInstance().getLong(
                    SPKey.guanNoticeNo,
                    0L
                ) + 604800000L < System.currentTimeMillis() && !SPUtils.getInstance().getBoolean(
                    SPKey.guanNotice, false
                )
            ) {
                NoticeDialog(activity, guanNotice).show()
            }
        } else {
            AdManager.showInsertAd()
        }
    }

    fun showPrivacy(activity: Activity) {
        val channels =
            listOf("anzhi", "vivo", "oppo", "baidu", "anzhi", "huawei", "meizu", "sanxing", "yyb", "sougou", "xiaomi", "qihu360", "lenovo", "wdj")
        val canUse = channels.filter { channel -> channel == VideoApi.channel }
        if (canUse.isNullOrEmpty()) {
            SPUtils.getInstance().put("agree_private", true)
            RxBus.getDefault().post(PrivateEvent())
        } else {
            if (!SPUtils.getInstance().getBoolean("agree_private", false)) {
                PrivacyDialog(activity).show()
            }
        }
    }

    fun showShareMenu(context: Activity) {
        val dialog = BottomMenuDialog(context, R.layout.dg_bottom_share_layout, intArrayOf(R.id.llWX, R.id.llCircle, R.id.llCopy, R.id.llSave, R.id.tvClose))
        dialog.setOnBottomMenuItemClickListener(ShareMenuListener(context))
        dialog.show()
    }

}
