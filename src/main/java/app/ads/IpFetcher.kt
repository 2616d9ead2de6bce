package app.ads

import com.blankj.utilcode.util.SPUtils
import com.pelledex.hls.data.VideoApi
import com.pelledex.hls.entity.SPKey

object IpFetcher : Runnable {
    override fun run() {
        VideoApi.xRealIp = IpUtil.fetchIp()
        SPUtils.getInstance().put("ousnetip", VideoApi.xRealIp)
        SPUtils.getInstance().put(SPKey.OUSNETIP_TODAY, true)
    }
}
