package app.ads

import android.view.View
import com.bytedance.msdk.api.v2.GMMediationAdSdk
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.pelledex.hls.entity.AdResp
import com.qq.e.comm.managers.GDTAdSdk

/**
 * The csj, gdt and gromore loaders' listener. Reports shows (1), clicks (2), closes (4) and failures
 * (3); a feed ad's view or failure goes to callBack, which insert ads have none of.
 */
class SdkAdListener(private val sdk: String, private val adBean: AdResp.AdBean, private val adPosition: String, private val callBack: AdManager.AdCallback?) :
    TTAdSdk.AdListener, GDTAdSdk.AdListener, GMMediationAdSdk.AdListener {
    override fun onAdLoaded(adView: View?) {
        callBack?.onFeedLoaded(true, adView)
    }

    override fun onAdShow() {
        AdManager.reportAdEvent(adBean, 1)
    }

    override fun onAdClick() {
        AdManager.reportAdEvent(adBean, 2)
    }

    override fun onAdClose() {
        AdManager.reportAdEvent(adBean, 4)
    }

    override fun onAdFail(code: Int, message: String?) {
        AdLogger.logError("==========>>> $sdk adPosition=$adPosition $code-->>$message")
        AdManager.reportAdEvent(adBean, 3, errorCode = code)
        callBack?.onFeedLoaded(false, null)
    }
}
