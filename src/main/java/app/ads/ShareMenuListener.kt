package app.ads

import android.app.Activity
import android.graphics.Bitmap
import android.view.View
import app.video.main.ads.share.ShareToolUtil
import app.video.main.ads.share.WxShareHelper
import app.video.main.ui.dialog.BottomMenuDialog
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.zhpphls.songshu.R
import java.io.File

class ShareMenuListener(val activity: Activity) : BottomMenuDialog.OnMenuItemClickListener {
    override fun onBottomMenuItemClick(dialog: BottomMenuDialog, view: View?) {
        when (view?.id) {
            R.id.llWX -> {
                val file = File(ShareToolUtil.sharePicDir, ShareToolUtil.sharePicName)
                AdLogger.logError("========>>> 文件存放路径：${file.absolutePath}")
                if (file.exists()) {
                    AdLogger.logError("========>>> 文件存放路径 存在")
                    WxShareHelper.getInstance(activity).shareImage(file, true)
                } else {
                    ToastUtils.showLong("网络较弱请稍后重试")
                }
            }

            R.id.llCircle -> {
                val file = File(ShareToolUtil.sharePicDir, ShareToolUtil.sharePicName)
                if (file.exists()) {
                    WxShareHelper.getInstance(activity).shareImageToMoments(file)
                } else {
                    ToastUtils.showLong("网络较弱请稍后重试")
                }
            }

            R.id.llCopy -> {
                AdConfig.pendingUrl = SPUtils.getInstance().getString("invite_url")
                ClipboardUtils.copyText(SPUtils.getInstance().getString("invite_url"))
                ToastUtils.showShort("已复制到剪贴板")
            }

            R.id.llSave -> {
                val file = File(ShareToolUtil.sharePicDir, ShareToolUtil.sharePicName)
                if (file.exists()) {
                    var bitmap: Bitmap = ImageUtils.getBitmap(File(ShareToolUtil.sharePicDir, ShareToolUtil.sharePicName))
                    ImageUtil.saveBitmap(activity, bitmap)
                } else {
                    ToastUtils.showLong("网络较弱请稍后重试")
                }
            }

            R.id.tvClose -> {
                dialog.dismiss()
            }
        }
    }
}
