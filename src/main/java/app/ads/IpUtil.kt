package app.ads

import com.zhpphls.songshu.R

object IpUtil {
    /** The public IP as the IP service (R.string.ip_service_url) answers it, or "" on failure. */
    fun fetchIp(): String {
        return HtmlFetcher.fetch(AdConfig.getResourceString(R.string.ip_service_url)).trim()
    }
}
