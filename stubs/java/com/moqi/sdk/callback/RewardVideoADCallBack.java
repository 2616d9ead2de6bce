// Stand-in for the Moqi ("taodou") ad SDK: the rewarded video callback, called on the main thread.
package com.moqi.sdk.callback;

public interface RewardVideoADCallBack {
    void onReward();

    void onVideoComplete();

    void onADLoad();

    void onVideoCached(String path);

    void onAdShow();

    void onAdClick();

    void onAdClose();

    void onAdFail(int code, String message);
}
