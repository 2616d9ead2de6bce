/*
 * Queues a download through startDownload, which starts this IntentService with the url as an
 * extra. The service takes each intent in turn on its worker thread. There it fetches the url with
 * a blocking OkHttp call, streams the body into a file and logs the outcome through AdLogger.
 */
package com.pelledex.hls.server

import android.app.IntentService
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import app.ads.AdLogger
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File

/** Downloads one url per start into the app's Download folder, named after its last path segment. */
class UpgradeService : IntentService("UpgradeService") {

    companion object {
        private const val EXTRA_URL = "url"

        fun startDownload(ctx: Context, url: String) {
            ctx.startService(Intent(ctx, UpgradeService::class.java).putExtra(EXTRA_URL, url))
        }
    }

    override fun onHandleIntent(intent: Intent?) {
        // A missing intent or url ends the job silently. IntentService runs this method on its own
        // worker thread, so the blocking execute() below never runs on the main thread.
        val url = intent?.getStringExtra(EXTRA_URL) ?: return
        // getExternalFilesDir returns null when shared storage is unavailable, and the file then
        // goes to the cache dir instead.
        val dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) ?: cacheDir
        // A url whose last path segment is missing or blank is saved as "download", so two such
        // urls write to the same file.
        val name = Uri.parse(url).lastPathSegment?.takeIf { it.isNotBlank() } ?: "download"
        // outputStream() truncates an existing file of the same name, so a later download replaces
        // an earlier one.
        val file = File(dir, name)
        try {
            OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { response ->
                val body = response.body()
                // A non-2xx status or a missing body is logged with the status code, and the
                // method returns before the file is opened.
                if (!response.isSuccessful || body == null) {
                    AdLogger.logError("=========>>> download $url failed: ${response.code()}")
                    return
                }
                body.byteStream().use { input ->
                    file.outputStream().use { output -> input.copyTo(output) }
                }
            }
            AdLogger.logError("=========>>> downloaded $url to ${file.absolutePath}")
        } catch (e: Exception) {
            // Any failure, including a malformed url rejected by Request.Builder or an I/O error
            // mid-copy, removes the partly written file.
            file.delete()
            AdLogger.logError("=========>>> download $url failed: ${e.message}")
        }
    }
}
