/*
 * Fetches a URL's body as text on the calling thread, through one shared OkHttp client allowing
 * ten seconds to connect and ten to read.
 */
package app.ads

import okhttp3.OkHttpClient
import okhttp3.Request
import java.util.concurrent.TimeUnit

/** Blocking HTTP GET. */
object HtmlFetcher {
    private val client = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(10, TimeUnit.SECONDS)
        .build()

    /** "" on a failure. */
    fun fetch(url: String): String {
        return try {
            // use closes the response; a non-2xx status or a missing body also yields "".
            client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                if (response.isSuccessful) response.body()?.string() ?: "" else ""
            }
        } catch (e: Exception) {
            AdLogger.logError("=========>>> fetch $url failed: ${e.message}")
            ""
        }
    }
}
