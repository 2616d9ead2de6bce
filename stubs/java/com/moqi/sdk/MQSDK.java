// Stand-in for the Moqi ("taodou", 陶豆) ad SDK's entry point: it builds no real ads; it only records
// whether the app id and key are usable ("1" or "" is not), and the loaders fail until they are.
package com.moqi.sdk;

import android.content.Context;

import stubs.ads.AdStandIn;

public class MQSDK {
    private static final MQSDK INSTANCE = new MQSDK();

    private boolean initialized;

    public static MQSDK getInstance() {
        return INSTANCE;
    }

    public void initSdk(Context context, String appId, String key) {
        initialized = AdStandIn.usable(appId) && AdStandIn.usable(key);
    }

    public boolean isInitialized() {
        return initialized;
    }
}
