package com.pelledex.hls.entity;

/**
 * Posted once the start-up request has finished, whether it succeeded or not.
 */
public class AppInitEvent {
}
