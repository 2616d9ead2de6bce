package com.pelledex.hls.entity;

/** Asks the main screen to switch to tab home 0, classify 1, share 2 or mine 3. */
public class HomeTabEvent {
    public static final int TAB_SHARE = 2;

    public final int tab;

    public HomeTabEvent(int tab) {
        this.tab = tab;
    }
}
