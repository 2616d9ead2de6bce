// Stand-in for the Moqi ("taodou") ad SDK: the rewarded video loader. The "video" is a plain View
// saying "AD" in a dialog; closing the dialog completes it and gives the reward. A key of "1" or ""
// (or an uninitialised SDK) fails. Callbacks arrive on the main thread.
package com.moqi.sdk.manager;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.Window;
import android.widget.TextView;

import com.moqi.sdk.MQSDK;
import com.moqi.sdk.callback.RewardVideoADCallBack;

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
            loaded = true;
            callBack.onADLoad();
        });
    }

    /** Shows the loaded ad once; does nothing before a successful load or over a finishing activity. */
    public void showAD(Activity activity) {
        if (!loaded || callBack == null || activity.isFinishing()) return;
        loaded = false;
        TextView view = new TextView(activity);
        int pad = (int) (48 * activity.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setGravity(Gravity.CENTER);
        view.setText("AD");
        view.setTextSize(16);
        view.setTextColor(Color.DKGRAY);
        view.setBackgroundColor(Color.LTGRAY);
        view.setOnClickListener(v -> callBack.onAdClick());
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnShowListener(d -> callBack.onAdShow());
        dialog.setOnDismissListener(d -> {
            callBack.onVideoComplete();
            callBack.onReward();
            callBack.onAdClose();
        });
        dialog.show();
    }
}
