package app.ads

import android.text.TextUtils
import com.blankj.utilcode.util.SPUtils
import com.pelledex.hls.data.VideoApi
import com.pelledex.hls.entity.SPKey
import java.util.HashMap

object InitManager {

    fun initApp(type: Int) {
        var ipStr = SPUtils.getInstance().getString("ousnetip")
        if (!TextUtils.isEmpty(ipStr)) {
            VideoApi.xRealIp = ipStr
            AdLogger.logError("==========>>> ip = $ipStr")
        }
        // the public IP is refreshed at most once per day
        if (!SPUtils.getInstance().getBoolean(SPKey.OUSNETIP_TODAY, false)) {
            Thread(IpFetcher).start()
        }
        val account = SPUtils.getInstance().getString("account")
        val param = HashMap<String, String>()
        if (!TextUtils.isEmpty(account)) {
            param["account"] = SPUtils.getInstance().getString("account")
            param["password"] = SPUtils.getInstance().getString("psd")
        }
        VideoApi.getInstance()
            .apiAppInit(param)
            .subscribe(InitSubscriber(type))
    }
}
