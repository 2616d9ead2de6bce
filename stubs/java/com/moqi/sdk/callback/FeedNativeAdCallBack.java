// Stand-in for the Moqi ("taodou") ad SDK: the feed ad callback, called on the main thread.
package com.moqi.sdk.callback;

import com.moqi.sdk.manager.MQNativeAd;

public interface FeedNativeAdCallBack {
    void onAdCached(MQNativeAd ad);

    void onAdClick();

    void onVideoStartPlay();

    void onAdFail(int code, String message);

    void onVideoPlayComplete();

    void onAdShow();

    void onAdClose();
}
