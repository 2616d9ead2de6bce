package com.pelledex.hls.entity;

/** Posted once the privacy terms are agreed to. */
public class PrivateEvent {
}
