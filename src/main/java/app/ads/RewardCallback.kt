package app.ads

import app.video.base.bus.RxBus
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.moqi.sdk.callback.RewardVideoADCallBack
import com.pelledex.hls.app.AppApplication
import com.pelledex.hls.entity.AdPlayEvent
import com.pelledex.hls.entity.AdResp
import com.pelledex.hls.ui.videodetail.DetailAt

class RewardCallback(private val activity: DetailAt, private val adBean: AdResp.AdBean, val adPosition: String) : RewardVideoADCallBack {
    override fun onReward() {
    }

    override fun onVideoComplete() {
    }

    override fun onADLoad() {
        AdLogger.logError("==========>>> onADLoad")
        activity.dismissDialog()
        TdAdLoader.rewardLoader?.showAD(activity)
    }

    override fun onVideoCached(p0: String?) {
        AdLogger.logError("==========>>> onVideoCached")
    }

    override fun onAdShow() {
        AdManager.reportAdEvent(adBean, 1)
        AdLogger.logError("==========>>> onADExpose")
    }

    override fun onAdClick() {
        AdManager.reportAdEvent(adBean, 2)
        AdLogger.logError("==========>>> onADClick")
    }

    override fun onAdClose() {
        AdLogger.logError("==========>>> onADClose")
        if (adPosition == "2") {
            SPUtils.getInstance().put(
                "video_selected_switch",
                System.currentTimeMillis() + 1000 * (AppApplication.getInstance().sysInitBean?.sys_conf?.video_selected_switch
                    ?: 600)
            )
        } else if (adPosition == "3") {
            SPUtils.getInstance()
                .put(
                    "video_download_count", (AppApplication.getInstance().sysInitBean?.sys_conf?.video_download_count
                        ?: 3) - 1
                )
        }
        AdManager.reportAdEvent(adBean, 4)
        if (adPosition == "2") {
            RxBus.getDefault().post(AdPlayEvent())
        } else if (adPosition == "4") {
            ToastUtils.showLong("已发送催更消息，作者会尽快更新")
        }
    }

    override fun onAdFail(code: Int, message: String?) {
        activity.dismissDialog()
        AdLogger.logError("==========>>> onError  $code $message ")
        AdManager.reportAdEvent(adBean, 3, errorCode = code)
        if (adPosition == "2") {
            RxBus.getDefault().post(AdPlayEvent())
        } else if (adPosition == "4") {
            ToastUtils.showLong("已发送催更消息，作者会尽快更新")
        }
    }

}
