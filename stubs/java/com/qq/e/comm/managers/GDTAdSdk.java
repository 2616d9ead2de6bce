// Stand-in for the Tencent GDT ("gdt", 优量汇) ad SDK; AdStandIn does the work.
package com.qq.e.comm.managers;

import android.app.Activity;
import android.content.Context;

import stubs.ads.AdStandIn;

public class GDTAdSdk {
    public interface AdListener extends AdStandIn.AdListener {
    }

    private static final AdStandIn SDK = new AdStandIn();

    public static void init(Context context, String appId) {
        SDK.init(appId);
    }

    /** The feed ad is as wide as its parent. */
    public static void loadFeedAd(Context context, String posId, AdListener listener) {
        SDK.loadFeedAd(context, posId, 0, listener);
    }

    public static void showInterstitialAd(Activity activity, String posId, AdListener listener) {
        SDK.showInterstitialAd(activity, posId, listener);
    }
}
