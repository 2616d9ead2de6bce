package com.pelledex.hls.data;

/**
 * The model the screens' view models are given; their data comes through VideoApi and the local
 * DAOs.
 */
public class AppRepository {
}
