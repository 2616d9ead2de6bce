package app.ads

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.blankj.utilcode.util.SizeUtils
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.pelledex.hls.app.AppApplication
import com.pelledex.hls.entity.AdResp

/**
 * 穿山甲 (merchant "2") ads.
 */
object CsjAdLoader {

    fun init() {
        TTAdSdk.init(AppApplication.getInstance(), AdConfig.resolveAdKey("app_id", "2"))
    }

    /**
     * The ad is as wide as the container; a container not yet laid out (width 0) lets it fill its
     * parent.
     */
    fun loadFeedAd(activity: Activity, adBean: AdResp.AdBean, adPosition: String, container: ViewGroup, callBack: AdManager.AdCallback) {
        AdManager.reportAdEvent(adBean)
        TTAdSdk.loadFeedAd(activity, AdConfig.resolveAdKey(adPosition, "2"), SizeUtils.px2dp(container.width.toFloat()), AdEventListener(adBean, adPosition, callBack))
    }

    fun loadInsertAd(activity: Activity, adBean: AdResp.AdBean, adPosition: String) {
        AdManager.reportAdEvent(adBean)
        TTAdSdk.showInterstitialAd(activity, AdConfig.resolveAdKey(adPosition, "2"), AdEventListener(adBean, adPosition, null))
    }

    /**
     * Reports shows (1), clicks (2), closes (4) and failures (3); a feed ad's view or failure goes to
     * callBack, which insert ads have none of.
     */
    private class AdEventListener(private val adBean: AdResp.AdBean, private val adPosition: String, private val callBack: AdManager.AdCallback?) :
        TTAdSdk.AdListener {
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
            Logger.logError("==========>>> csj adPosition=$adPosition $code-->>$message")
            AdManager.reportAdEvent(adBean, 3, errorCode = code)
            callBack?.onFeedLoaded(false, null)
        }
    }
}
