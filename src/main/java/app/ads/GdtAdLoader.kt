/*
 * Starts the 优量汇 SDK and loads its feed and interstitial ads by the slot key resolved for merchant
 * "3". Each load first passes the ad to AdManager.reportAdEvent.
 */
package app.ads

import android.app.Activity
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
        // SdkAdListener tagged "gdt" reports the SDK's events and hands a feed view or failure to
        // callBack.
        GDTAdSdk.loadFeedAd(activity, AdConfig.resolveAdKey(adPosition, "3"), SdkAdListener("gdt", adBean, adPosition, callBack))
    }

    fun loadInsertAd(activity: Activity, adBean: AdResp.AdBean, adPosition: String) {
        AdManager.reportAdEvent(adBean)
        GDTAdSdk.showInterstitialAd(activity, AdConfig.resolveAdKey(adPosition, "3"), SdkAdListener("gdt", adBean, adPosition, null))
    }
}
