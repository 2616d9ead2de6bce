/*
 * Starts the GroMore mediation SDK and loads its feed and interstitial ads by the slot key
 * resolved for merchant "5". Each load first calls AdManager.reportAdEvent, and a SdkAdListener
 * tagged "gromore" takes the SDK's answers.
 */
package app.ads

import android.app.Activity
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

    /** widthDp is the ad's width in dp; the container is where AdManager's callback puts the view. */
    fun loadFeedAd(activity: Activity, adBean: AdResp.AdBean, adPosition: String, container: ViewGroup, callBack: AdManager.AdCallback, widthDp: Int) {
        AdManager.reportAdEvent(adBean)
        // container is not passed on here; only widthDp sizes the ad, whereas CsjAdLoader measures
        // its container.
        GMMediationAdSdk.loadFeedAd(activity, AdConfig.resolveAdKey(adPosition, "5"), widthDp, SdkAdListener("gromore", adBean, adPosition, callBack))
    }

    fun loadInsertAd(activity: Activity, adBean: AdResp.AdBean, adPosition: String) {
        AdManager.reportAdEvent(adBean)
        // Interstitials get a listener without a callback, so only their events are reported.
        GMMediationAdSdk.showInterstitialAd(activity, AdConfig.resolveAdKey(adPosition, "5"), SdkAdListener("gromore", adBean, adPosition, null))
    }
}
