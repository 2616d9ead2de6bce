// Stand-in for the Pangle ("csj", 穿山甲) ad SDK; AdStandIn does the work.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;

import stubs.ads.AdStandIn;

public class TTAdSdk {
    public interface AdListener extends AdStandIn.AdListener {
    }

    private static final AdStandIn SDK = new AdStandIn();

    public static void init(Context context, String appId) {
        SDK.init(appId);
    }

    /** widthDp of 0 or less makes the ad as wide as its parent. */
    public static void loadFeedAd(Context context, String codeId, int widthDp, AdListener listener) {
        SDK.loadFeedAd(context, codeId, widthDp, listener);
    }

    public static void showInterstitialAd(Activity activity, String codeId, AdListener listener) {
        SDK.showInterstitialAd(activity, codeId, listener);
    }
}
