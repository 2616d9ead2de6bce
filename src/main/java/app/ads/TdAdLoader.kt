/*
 * Starts the merchant "4" SDK (MQSDK) with its app id and key, and loads its feed and reward-video
 * ads. Each load reports the ad to AdManager before asking the SDK, and results go to FeedCallback
 * or RewardCallback.
 */
package app.ads

import android.app.Activity
import com.blankj.utilcode.util.ActivityUtils
import com.moqi.sdk.MQSDK
import com.moqi.sdk.manager.MQRewardVideoLoader
import com.moqi.sdk.manager.feed.MQFeedNativeLoader
import com.pelledex.hls.app.AppApplication
import com.pelledex.hls.entity.AdResp
import com.pelledex.hls.ui.videodetail.DetailAt

object TdAdLoader {

    /**
     * Holds the most recent reward loader for other code to reach; each loadRewardAd replaces it,
     * and only this object can set it.
     */
    var rewardLoader: MQRewardVideoLoader? = null
        private set

    fun init(){
        AdLogger.logError("===============>>>> taodou appId ${AdConfig.resolveAdKey("app_id", "4")}")
        AdLogger.logError("===============>>>> taodou key")
        MQSDK.getInstance().initSdk(AppApplication.getInstance(), AdConfig.resolveAdKey("app_id", "4"), AdConfig.resolveAdKey("key", "4"))
    }

    fun loadFeedAd(context: Activity, adBean: AdResp.AdBean, adPosition: String, callBack: AdManager.AdCallback) {
        AdManager.reportAdEvent(adBean)
        val loader = MQFeedNativeLoader(context, AdConfig.resolveAdKey(adPosition, "4"), 1)
        loader.setNativeAdCallBack(FeedCallback(callBack, adBean, adPosition))
        loader.loadAd()
    }

    /**
     * 奖励激励广告
     */
    fun loadRewardAd(activity: DetailAt, adBean: AdResp.AdBean, adPosition: String = "2") {
        // An activity that is finishing or destroyed gets no dialog, no report and no load.
        if (!ActivityUtils.isActivityAlive(activity)) {
            return
        }
        activity.showDialog()
        AdManager.reportAdEvent(adBean)
        // adPosition defaults to "2", so a caller passing only the activity and ad gets that
        // slot's key.
        rewardLoader = MQRewardVideoLoader(activity, AdConfig.resolveAdKey(adPosition, "4"))
        rewardLoader?.setRewardVideoADCallBack(RewardCallback(activity, adBean, adPosition))
        rewardLoader?.loadAD()
    }

}
