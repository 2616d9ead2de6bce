package com.pelledex.hls.entity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Keys in the default SPUtils store. */
public class SPKey {
    public static final String launchCount = "launchCount";
    /** The public IP was fetched today. */
    public static final String OUSNETIP_TODAY =
            "ousnetip_" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    public static final String guanNotice = "guanNotice";
    /** When the notice was last put off (ms). */
    public static final String guanNoticeNo = "guanNoticeNo";
}
