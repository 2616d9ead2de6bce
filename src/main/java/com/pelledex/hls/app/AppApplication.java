package com.pelledex.hls.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import app.ads.AdConfig;
import com.blankj.utilcode.util.Utils;
import com.pelledex.hls.entity.AdResp;
import com.pelledex.hls.entity.SysInitResp;

/**
 * The application: holds the start-up answers that the screens read (ad configuration, init
 * result) and the end of the user's ad-free time. It reports "app进入" when the first activity starts
 * and "app进入后台" when the last one stops.
 */
public class AppApplication extends Application implements Application.ActivityLifecycleCallbacks {
    private static AppApplication instance;

    public AdResp adInfoResp;
    public SysInitResp.ResultBean sysInitBean;
    /** Epoch milliseconds until which positions 2 and 3 show no ads. */
    public long freeTime;
    private int startedActivities;

    public static AppApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Utils.init(this);
        registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (startedActivities++ == 0) AdConfig.INSTANCE.reportAction("app进入");
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (--startedActivities == 0) AdConfig.INSTANCE.reportAction("app进入后台");
    }

    @Override public void onActivityCreated(Activity activity, Bundle state) {}
    @Override public void onActivityResumed(Activity activity) {}
    @Override public void onActivityPaused(Activity activity) {}
    @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) {}
    @Override public void onActivityDestroyed(Activity activity) {}

    public void setFreeTime(long freeTime) {
        this.freeTime = freeTime;
    }
}
