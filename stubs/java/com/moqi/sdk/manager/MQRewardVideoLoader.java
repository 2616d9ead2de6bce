// Stand-in for the Moqi ("taodou") ad SDK: the rewarded video loader. The "video" is a plain View
// saying "AD" in a dialog; closing the dialog completes it and gives the reward. A key of "1" or ""
// (or an uninitialised SDK) fails.
package com.moqi.sdk.manager;

import android.app.Activity;

import com.moqi.sdk.MQSDK;
import com.moqi.sdk.callback.RewardVideoADCallBack;

import stubs.ads.AdStandIn;

public class MQRewardVideoLoader {
    private final String key;
    private RewardVideoADCallBack callBack;
    private boolean loaded;

    public MQRewardVideoLoader(Activity activity, String key) {
        this.key = key;
    }

    public void setRewardVideoADCallBack(RewardVideoADCallBack callBack) {
        this.callBack = callBack;
    }

    public void loadAD() {
        if (callBack == null) return;
        AdStandIn.post(MQSDK.getInstance().isInitialized(), key, callBack::onAdFail, () -> {
            loaded = true;
            callBack.onADLoad();
        });
    }

    /** Shows the loaded ad once; does nothing before a successful load or over a finishing activity. */
    public void showAD(Activity activity) {
        if (!loaded || callBack == null || activity.isFinishing()) return;
        loaded = false;
        AdStandIn.showDialog(activity, AdStandIn.adView(activity, 48, callBack::onAdClick), callBack::onAdShow, () -> {
            callBack.onVideoComplete();
            callBack.onReward();
            callBack.onAdClose();
        });
    }
}
