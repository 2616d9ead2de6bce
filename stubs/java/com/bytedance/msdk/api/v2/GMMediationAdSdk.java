// Stand-in for the GroMore mediation ad SDK (com.bytedance.msdk); AdStandIn does the work.
package com.bytedance.msdk.api.v2;

import android.app.Activity;
import android.content.Context;

import stubs.ads.AdStandIn;

public class GMMediationAdSdk {
    public interface AdListener extends AdStandIn.AdListener {
    }

    private static final AdStandIn SDK = new AdStandIn();

    public static void initialize(Context context, String appId) {
        SDK.init(appId);
    }

    /** True once initialize has been given a usable app id. */
    public static boolean configLoadSuccess() {
        return SDK.isInitialized();
    }

    /** widthDp of 0 or less makes the ad as wide as its parent. */
    public static void loadFeedAd(Context context, String adUnitId, int widthDp, AdListener listener) {
        SDK.loadFeedAd(context, adUnitId, widthDp, listener);
    }

    public static void showInterstitialAd(Activity activity, String adUnitId, AdListener listener) {
        SDK.showInterstitialAd(activity, adUnitId, listener);
    }
}
