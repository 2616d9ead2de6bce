// Shared by the ad SDK stand-ins: they build no real ads. A loaded ad is a plain View saying "AD"; an
// app id or ad id of "1" or "" fails. Callbacks arrive on the main thread.
package stubs.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

public class AdStandIn {
    public interface AdListener extends Fail {
        void onAdLoaded(View adView);

        void onAdShow();

        void onAdClick();

        void onAdClose();
    }

    public interface Fail {
        void onAdFail(int code, String message);
    }

    private boolean initialized;

    public void init(String appId) {
        initialized = usable(appId);
    }

    public boolean isInitialized() {
        return initialized;
    }

    /** widthDp of 0 or less makes the ad as wide as its parent. */
    public void loadFeedAd(Context context, String id, int widthDp, AdListener l) {
        post(initialized, id, l, () -> l.onAdLoaded(feedView(context, widthDp, l::onAdClick, l::onAdShow)));
    }

    /** Shows the ad in a dialog over the activity; closing it closes the ad. */
    public void showInterstitialAd(Activity activity, String id, AdListener l) {
        post(initialized, id, l, () -> {
            if (activity.isFinishing()) {
                l.onAdFail(4003, "activity is finishing");
                return;
            }
            View view = adView(activity, 24, l::onAdClick);
            l.onAdLoaded(view);
            showDialog(activity, view, l::onAdShow, l::onAdClose);
        });
    }

    public static boolean usable(String id) {
        return id != null && !id.isEmpty() && !"1".equals(id);
    }

    /** Runs load on the main thread, or fails there when the SDK is not initialised or the id unusable. */
    public static void post(boolean initialized, String id, Fail fail, Runnable load) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!initialized) {
                fail.onAdFail(4001, "sdk not initialised");
            } else if (!usable(id)) {
                fail.onAdFail(4002, "invalid ad id: " + id);
            } else {
                load.run();
            }
        });
    }

    public static TextView adView(Context context, int padDp, Runnable onClick) {
        TextView view = new TextView(context);
        int pad = (int) (padDp * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setGravity(Gravity.CENTER);
        view.setText("AD");
        view.setTextColor(Color.DKGRAY);
        view.setBackgroundColor(Color.LTGRAY);
        view.setOnClickListener(v -> onClick.run());
        return view;
    }

    /** A feed ad's view; onShow runs when it is first attached to a window. */
    public static View feedView(Context context, int widthDp, Runnable onClick, Runnable onShow) {
        TextView view = adView(context, 24, onClick);
        int width = widthDp > 0 ? (int) (widthDp * context.getResources().getDisplayMetrics().density + 0.5f) : -1;
        view.setLayoutParams(new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                onShow.run();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return view;
    }

    public static void showDialog(Activity activity, View view, Runnable onShow, Runnable onClose) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnShowListener(d -> onShow.run());
        dialog.setOnDismissListener(d -> onClose.run());
        dialog.show();
    }
}
