// Stand-in for the Pangle ("csj", 穿山甲) ad SDK: it builds no real ads. A loaded ad is a plain
// View saying "AD"; an app id or code id of "1" or "" fails. Callbacks arrive on the main thread.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

public class TTAdSdk {
    public interface AdListener {
        void onAdLoaded(View adView);

        void onAdShow();

        void onAdClick();

        void onAdClose();

        void onAdFail(int code, String message);
    }

    private static boolean initialized;

    /** An app id of "1" or "" leaves the SDK uninitialised, so every load fails. */
    public static void init(Context context, String appId) {
        initialized = usable(appId);
        Log.i("TTAdSdk", "init " + appId + " -> " + initialized);
    }

    /** Loads one feed ad; widthDp of 0 or less makes the view as wide as its parent. */
    public static void loadFeedAd(final Context context, final String codeId, final int widthDp, final AdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (fails(codeId, listener)) return;
                final TextView view = adView(context, listener);
                float density = context.getResources().getDisplayMetrics().density;
                int width = widthDp > 0 ? (int) (widthDp * density + 0.5f) : ViewGroup.LayoutParams.MATCH_PARENT;
                view.setLayoutParams(new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
                view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                        view.removeOnAttachStateChangeListener(this);
                        listener.onAdShow();
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                    }
                });
                listener.onAdLoaded(view);
            }
        });
    }

    /** Loads an interstitial ad and shows it in a dialog over the activity; closing it closes the ad. */
    public static void showInterstitialAd(final Activity activity, final String codeId, final AdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (fails(codeId, listener)) return;
                if (activity.isFinishing()) {
                    listener.onAdFail(4003, "activity is finishing");
                    return;
                }
                TextView view = adView(activity, listener);
                listener.onAdLoaded(view);
                Dialog dialog = new Dialog(activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(view);
                dialog.setCanceledOnTouchOutside(true);
                dialog.setOnShowListener(d -> listener.onAdShow());
                dialog.setOnDismissListener(d -> listener.onAdClose());
                dialog.show();
            }
        });
    }

    private static boolean fails(String id, AdListener listener) {
        if (!initialized) {
            listener.onAdFail(4001, "sdk not initialised");
            return true;
        }
        if (!usable(id)) {
            listener.onAdFail(4002, "invalid code id: " + id);
            return true;
        }
        return false;
    }

    private static boolean usable(String id) {
        return id != null && !id.isEmpty() && !"1".equals(id);
    }

    private static TextView adView(Context context, final AdListener listener) {
        TextView view = new TextView(context);
        int pad = (int) (24 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setGravity(Gravity.CENTER);
        view.setText("AD");
        view.setTextSize(16);
        view.setTextColor(Color.DKGRAY);
        view.setBackgroundColor(Color.LTGRAY);
        view.setOnClickListener(v -> listener.onAdClick());
        return view;
    }
}
