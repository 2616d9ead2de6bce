package com.pelledex.hls.entity;

/** Posted once the start-up request has finished, successful or not. */
public class AppInitEvent {
}
