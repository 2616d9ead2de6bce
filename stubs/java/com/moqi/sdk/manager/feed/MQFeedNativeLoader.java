// Stand-in for the Moqi ("taodou") ad SDK: the feed ad loader. Each ad is a plain View saying "AD";
// a key of "1" or "" (or an uninitialised SDK) fails. Callbacks arrive on the main thread.
package com.moqi.sdk.manager.feed;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.moqi.sdk.MQSDK;
import com.moqi.sdk.callback.FeedNativeAdCallBack;
import com.moqi.sdk.manager.MQNativeAd;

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
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callBack == null) return;
            if (!MQSDK.getInstance().isInitialized()) {
                callBack.onAdFail(4001, "sdk not initialised");
                return;
            }
            if (key == null || key.isEmpty() || "1".equals(key)) {
                callBack.onAdFail(4002, "invalid key: " + key);
                return;
            }
            for (int i = 0; i < count; i++) {
                callBack.onAdCached(new MQNativeAd(adView()));
            }
        });
    }

    private View adView() {
        final TextView view = new TextView(context);
        int pad = (int) (24 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setGravity(Gravity.CENTER);
        view.setText("AD");
        view.setTextSize(16);
        view.setTextColor(Color.DKGRAY);
        view.setBackgroundColor(Color.LTGRAY);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setOnClickListener(v -> callBack.onAdClick());
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                view.removeOnAttachStateChangeListener(this);
                callBack.onAdShow();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return view;
    }
}
