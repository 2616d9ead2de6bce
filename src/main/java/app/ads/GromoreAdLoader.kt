package app.ads

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.bytedance.msdk.api.v2.GMMediationAdSdk
import com.pelledex.hls.app.AppApplication
import com.pelledex.hls.entity.AdResp

/**
 * GroMore (merchant "5") ads.
 */
object GromoreAdLoader {

    fun init() {
        GMMediationAdSdk.initialize(AppApplication.getInstance(), AdConfig.resolveAdKey("app_id", "5"))
    }

    /**
     * widthDp is the ad's width in dp; the container is where AdManager's callback puts the view.
     */
    fun loadFeedAd(activity: Activity, adBean: AdResp.AdBean, adPosition: String, container: ViewGroup, callBack: AdManager.AdCallback, widthDp: Int) {
        AdManager.reportAdEvent(adBean)
        GMMediationAdSdk.loadFeedAd(activity, AdConfig.resolveAdKey(adPosition, "5"), widthDp, AdEventListener(adBean, adPosition, callBack))
    }

    fun loadInsertAd(activity: Activity, adBean: AdResp.AdBean, adPosition: String) {
        AdManager.reportAdEvent(adBean)
        GMMediationAdSdk.showInterstitialAd(activity, AdConfig.resolveAdKey(adPosition, "5"), AdEventListener(adBean, adPosition, null))
    }

    /**
     * Reports shows (1), clicks (2), closes (4) and failures (3); a feed ad's view or failure goes to
     * callBack, which insert ads have none of.
     */
    private class AdEventListener(private val adBean: AdResp.AdBean, private val adPosition: String, private val callBack: AdManager.AdCallback?) :
        GMMediationAdSdk.AdListener {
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
            Logger.logError("==========>>> gromore adPosition=$adPosition $code-->>$message")
            AdManager.reportAdEvent(adBean, 3, errorCode = code)
            callBack?.onFeedLoaded(false, null)
        }
    }
}
