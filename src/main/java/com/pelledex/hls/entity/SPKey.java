package com.pelledex.hls.entity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Keys of values kept in the default SPUtils store.
 */
public class SPKey {
    /** int: how many times the app has been launched. */
    public static final String launchCount = "launchCount";
    /** boolean: the public IP was fetched today (the key carries today's date). */
    public static final String OUSNETIP_TODAY =
            "ousnetip_" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    /** boolean: the user chose never to see the notice again. */
    public static final String guanNotice = "guanNotice";
    /** long: when the user last put the notice off (ms); it shows again a week later. */
    public static final String guanNoticeNo = "guanNoticeNo";
}
