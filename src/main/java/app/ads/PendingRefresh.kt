package app.ads

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.pelledex.hls.ui.base.startScreen

object PendingRefresh {
    /** Opens url with whatever app views it; nothing happens when none can. */
    fun openUrl(ctx: Context, url: String) {
        try {
            startScreen(ctx, Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: Exception) {
            AdLogger.logError("=========>>> no app opens $url")
        }
    }
}
