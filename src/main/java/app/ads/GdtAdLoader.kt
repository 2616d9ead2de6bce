package app.ads

import android.app.Activity
import android.view.View
import com.pelledex.hls.app.AppApplication
import com.pelledex.hls.entity.AdResp
import com.qq.e.comm.managers.GDTAdSdk

/**
 * 优量汇 (merchant "3") ads.
 */
object GdtAdLoader {

    fun init() {
        GDTAdSdk.init(AppApplication.getInstance(), AdConfig.resolveAdKey("app_id", "3"))
    }

    fun loadFeedAd(activity: Activity, adBean: AdResp.AdBean, adPosition: String, callBack: AdManager.AdCallback) {
        AdManager.reportAdEvent(adBean)
        GDTAdSdk.loadFeedAd(activity, AdConfig.resolveAdKey(adPosition, "3"), AdEventListener(adBean, adPosition, callBack))
    }

    fun loadInsertAd(activity: Activity, adBean: AdResp.AdBean, adPosition: String) {
        AdManager.reportAdEvent(adBean)
        GDTAdSdk.showInterstitialAd(activity, AdConfig.resolveAdKey(adPosition, "3"), AdEventListener(adBean, adPosition, null))
    }

    /**
     * Reports shows (1), clicks (2), closes (4) and failures (3); a feed ad's view or failure goes to
     * callBack, which insert ads have none of.
     */
    private class AdEventListener(private val adBean: AdResp.AdBean, private val adPosition: String, private val callBack: AdManager.AdCallback?) :
        GDTAdSdk.AdListener {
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
            Logger.logError("==========>>> gdt adPosition=$adPosition $code-->>$message")
            AdManager.reportAdEvent(adBean, 3, errorCode = code)
            callBack?.onFeedLoaded(false, null)
        }
    }
}
