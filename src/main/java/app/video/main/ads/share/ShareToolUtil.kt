package app.video.main.ads.share

import android.graphics.Bitmap
import app.ads.ImageUtil
import com.blankj.utilcode.util.ImageUtils
import com.pelledex.hls.app.AppApplication
import java.io.File
import kotlin.concurrent.thread

/** Where the share picture is kept. */
object ShareToolUtil {
    val sharePicDir: String
        get() {
            val app = AppApplication.getInstance()
            val dir = File(app.getExternalFilesDir(null) ?: app.filesDir, "share")
            if (!dir.exists()) dir.mkdirs()
            return dir.absolutePath
        }

    const val sharePicName = "share_pic.jpg"

    /** Downloads the share picture into sharePicDir/sharePicName off the main thread; it appears whole. */
    fun saveSharePic(url: String?) = thread {
        val part = File(sharePicDir, "$sharePicName.part")
        val bitmap = ImageUtil.downloadBitmap(url)
        if (bitmap != null && ImageUtils.save(bitmap, part, Bitmap.CompressFormat.JPEG)) part.renameTo(File(sharePicDir, sharePicName))
    }
}
