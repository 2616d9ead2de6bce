// Stand-in for the Moqi ("taodou", 陶豆) ad SDK's entry point: it builds no real ads; it only records
// whether the app id and key are usable ("1" or "" is not), and the loaders fail until they are.
package com.moqi.sdk;

import android.content.Context;
import android.util.Log;

public class MQSDK {
    private static final MQSDK INSTANCE = new MQSDK();

    private boolean initialized;

    public static MQSDK getInstance() {
        return INSTANCE;
    }

    public void initSdk(Context context, String appId, String key) {
        initialized = usable(appId) && usable(key);
        Log.i("MQSDK", "initSdk " + appId + " -> " + initialized);
    }

    /** Whether initSdk was given a usable app id and key. */
    public boolean isInitialized() {
        return initialized;
    }

    private static boolean usable(String id) {
        return id != null && !id.isEmpty() && !"1".equals(id);
    }
}
