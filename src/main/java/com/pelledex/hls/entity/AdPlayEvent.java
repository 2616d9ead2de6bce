package com.pelledex.hls.entity;

/** Posted when the rewarded ad before playing is over, so playing may go on. */
public class AdPlayEvent {
}
