package com.pelledex.hls.entity;

/** Modules the server switches on or off (AdConfig.isFeatureOpen). */
public enum OpenStatus {
    SEARCH, CATE, TOPIC, RANK, AUDIT, PRIVACY, HISTORY, INVITE, FEEDBACK, SEARCHRANK
}
