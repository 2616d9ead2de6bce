package app.ads

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri

object PendingRefresh {
    /** Opens url with whatever app views it; nothing happens when none can. */
    fun openUrl(ctx: Context, url: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        if (ctx !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            ctx.startActivity(intent)
        } catch (e: Exception) {
            Logger.logError("=========>>> no app opens $url")
        }
    }
}
