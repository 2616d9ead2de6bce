package app.ads

import com.moqi.sdk.callback.FeedNativeAdCallBack
import com.moqi.sdk.manager.MQNativeAd
import com.pelledex.hls.entity.AdResp

class FeedCallback(private val callBack: AdManager.AdCallback, private val adBean: AdResp.AdBean, private val adPosition: String) :
    FeedNativeAdCallBack {
    override fun onAdCached(ad: MQNativeAd?) {
        ad?.let {
            callBack.onFeedLoaded(true, it.adView)
        }
    }

    override fun onAdClick() {
        AdManager.reportAdEvent(adBean, 2)
    }

    override fun onVideoStartPlay() {
    }

    override fun onAdFail(code: Int, message: String?) {
        AdLogger.logError("==========>>>adPosition=$adPosition $code-->>$message")
        AdManager.reportAdEvent(adBean, 3, errorCode = code)
        callBack.onFeedLoaded(false, null)
    }

    override fun onVideoPlayComplete() {
    }

    override fun onAdShow() {
        AdManager.reportAdEvent(adBean, 1)
    }

    override fun onAdClose() {
    }
}
