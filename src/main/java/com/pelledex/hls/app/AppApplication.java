package com.pelledex.hls.app;

import android.app.Application;

import com.blankj.utilcode.util.Utils;
import com.pelledex.hls.entity.AdResp;
import com.pelledex.hls.entity.SysInitResp;

/**
 * The application: holds the start-up answers that the screens read (ad configuration, init
 * result) and the end of the user's ad-free time.
 */
public class AppApplication extends Application {
    private static AppApplication instance;

    public AdResp adInfoResp;
    public SysInitResp.ResultBean sysInitBean;
    /** Epoch milliseconds until which positions 2 and 3 show no ads. */
    public long freeTime;

    public static AppApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Utils.init(this);
    }

    public void setFreeTime(long freeTime) {
        this.freeTime = freeTime;
    }
}
