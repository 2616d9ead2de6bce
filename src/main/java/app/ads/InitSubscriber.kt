package app.ads

import app.video.base.bus.RxBus
import com.blankj.utilcode.util.SPUtils
import com.pelledex.hls.app.AppApplication
import com.pelledex.hls.data.SimpleEasySubscriber
import com.pelledex.hls.data.VideoApi
import com.pelledex.hls.entity.AppInitEvent
import com.pelledex.hls.entity.SysInitResp

class InitSubscriber(private val type: Int) : SimpleEasySubscriber<SysInitResp>() {

    override fun getClassType(): Class<SysInitResp> {
        return SysInitResp::class.java
    }

    override fun onSuccess(data: SysInitResp) {
        super.onSuccess(data)
        data.result?.let { sysInitBean ->
            CacheStore.saveObject(AppApplication.getInstance(), sysInitBean)
            AppApplication.getInstance().sysInitBean = sysInitBean
            AdLogger.logError("==========>>>> 初始化")
            sysInitBean.sys_conf.let {
                SPUtils.getInstance().put("p2p_config_str", it.p2p_config_str)
                SPUtils.getInstance().put("host_main_api", it.host_main)
                SPUtils.getInstance().put("host_main_api_static", it.host_static)
                SPUtils.getInstance().put("host_ads", it.host_ads)
                SPUtils.getInstance().put("host_main_backup", it.host_main_backup)
                if (it.host_main != VideoApi.BASE_URL) {
                    VideoApi.anotherHost = it.host_main
                    VideoApi.domainUrls = it.host_main_backup.split(",")
                }
            }
            data.result?.user_info?.token?.let {
                SPUtils.getInstance().put("appToken", it)
            }
            data.result?.user_info?.let { userInfo ->
                CacheStore.saveObject(AppApplication.getInstance(), userInfo)
                if (1000L * userInfo.free_time > System.currentTimeMillis()) {
                    AppApplication.getInstance().freeTime = 1000L * userInfo.free_time
                }
            }
        }
    }

    override fun onFail(reason: String) {
        super.onFail(reason)
    }

    override fun onFinish(result: Boolean, data: SysInitResp?, ex: Throwable?) {
        super.onFinish(result, data, ex)
        if (type == 0) RxBus.getDefault().post(AppInitEvent())
    }
}
