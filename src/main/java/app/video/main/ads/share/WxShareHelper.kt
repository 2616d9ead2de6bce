/*
 * Registers the app with the WeChat SDK under the app_id string, and sends a picture file as an
 * image message, with a 150-pixel-wide thumbnail, to a chat or to Moments. Only one instance is
 * kept per process.
 */
package app.video.main.ads.share

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.blankj.utilcode.util.ToastUtils
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.zhpphls.songshu.R
import java.io.File

/** Shares a picture file to a WeChat chat or to Moments. */
class WxShareHelper private constructor(context: Context) {
    /**
     * Only the application context is kept, so the shared instance does not hold on to the
     * activity that created it.
     */
    private val appContext: Context = context.applicationContext
    private val appId: String = appContext.getString(R.string.app_id)
    private val api: IWXAPI = WXAPIFactory.createWXAPI(appContext, appId)

    init {
        api.registerApp(appId)
    }

    fun shareImage(file: File, toFriend: Boolean) {
        if (!api.isWXAppInstalled) {
            ToastUtils.showShort("请先安装微信")
            return
        }
        val bitmap = BitmapFactory.decodeFile(file.absolutePath)
        if (bitmap == null) {
            ToastUtils.showShort("图片读取失败")
            return
        }
        val message = WXMediaMessage(WXImageObject(bitmap))
        // The thumbnail keeps the picture's shape: a 600 by 400 picture gives 150 * 400 / 600 =
        // 100. The max(1, …) calls prevent both a zero height and division by zero.
        val thumbHeight = Math.max(1, THUMB_SIZE * bitmap.height / Math.max(1, bitmap.width))
        val thumb = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, thumbHeight, true)
        message.setThumbImage(thumb)
        // createScaledBitmap can return the source itself, so the thumbnail is recycled only when
        // it is a separate bitmap.
        if (thumb != bitmap) thumb.recycle()
        bitmap.recycle()

        val req = SendMessageToWX.Req()
        req.transaction = "img" + System.currentTimeMillis()
        req.message = message
        // toFriend true sends to a chat and false to Moments, which is all shareImageToMoments
        // relies on.
        req.scene = if (toFriend) SendMessageToWX.Req.WXSceneSession else SendMessageToWX.Req.WXSceneTimeline
        api.sendReq(req)
    }

    fun shareImageToMoments(file: File) {
        shareImage(file, false)
    }

    companion object {
        private const val THUMB_SIZE = 150

        @Volatile
        private var instance: WxShareHelper? = null

        fun getInstance(activity: Activity): WxShareHelper =
            instance ?: synchronized(this) {
                instance ?: WxShareHelper(activity).also { instance = it }
            }
    }
}
