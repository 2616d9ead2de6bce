// Stand-in for the Moqi ("taodou") ad SDK: a loaded feed ad, whose view is a plain View saying "AD".
package com.moqi.sdk.manager;

import android.view.View;

public class MQNativeAd {
    private final View adView;

    public MQNativeAd(View adView) {
        this.adView = adView;
    }

    public View getAdView() {
        return adView;
    }
}
