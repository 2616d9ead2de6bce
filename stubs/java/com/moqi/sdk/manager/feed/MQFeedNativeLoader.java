// Stand-in for the Moqi ("taodou") ad SDK: the feed ad loader. Each ad is a plain View saying "AD";
// a key of "1" or "" (or an uninitialised SDK) fails.
package com.moqi.sdk.manager.feed;

import android.content.Context;

import com.moqi.sdk.MQSDK;
import com.moqi.sdk.callback.FeedNativeAdCallBack;
import com.moqi.sdk.manager.MQNativeAd;

import stubs.ads.AdStandIn;

public class MQFeedNativeLoader {
    private final Context context;
    private final String key;
    private final int count;
    private FeedNativeAdCallBack callBack;

    public MQFeedNativeLoader(Context context, String key, int count) {
        this.context = context;
        this.key = key;
        this.count = count;
    }

    public void setNativeAdCallBack(FeedNativeAdCallBack callBack) {
        this.callBack = callBack;
    }

    /** Delivers count ads through onAdCached; each reports onAdShow when first attached to a window. */
    public void loadAd() {
        if (callBack == null) return;
        AdStandIn.post(MQSDK.getInstance().isInitialized(), key, callBack::onAdFail, () -> {
            for (int i = 0; i < count; i++) {
                callBack.onAdCached(new MQNativeAd(AdStandIn.feedView(context, 0, callBack::onAdClick, callBack::onAdShow)));
            }
        });
    }
}
