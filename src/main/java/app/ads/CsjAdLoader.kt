package app.ads

import android.app.Activity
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

    /** The ad is as wide as the container; one not yet laid out (width 0) lets it fill its parent. */
    fun loadFeedAd(activity: Activity, adBean: AdResp.AdBean, adPosition: String, container: ViewGroup, callBack: AdManager.AdCallback) {
        AdManager.reportAdEvent(adBean)
        TTAdSdk.loadFeedAd(activity, AdConfig.resolveAdKey(adPosition, "2"), SizeUtils.px2dp(container.width.toFloat()), SdkAdListener("csj", adBean, adPosition, callBack))
    }

    fun loadInsertAd(activity: Activity, adBean: AdResp.AdBean, adPosition: String) {
        AdManager.reportAdEvent(adBean)
        TTAdSdk.showInterstitialAd(activity, AdConfig.resolveAdKey(adPosition, "2"), SdkAdListener("csj", adBean, adPosition, null))
    }
}
