package app.video.main.ads.share

import com.pelledex.hls.app.AppApplication
import java.io.File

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
}
