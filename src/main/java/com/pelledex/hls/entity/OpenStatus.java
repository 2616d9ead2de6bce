package com.pelledex.hls.entity;

/**
 * The modules the server can switch on or off (see AdConfig.isFeatureOpen).
 */
public enum OpenStatus {
    SEARCH, CATE, TOPIC, RANK, AUDIT, PRIVACY, HISTORY, INVITE, FEEDBACK, SEARCHRANK
}
