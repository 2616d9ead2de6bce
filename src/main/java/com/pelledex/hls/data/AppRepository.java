package com.pelledex.hls.data;

/** The view models' model; their data comes through VideoApi and the local DAOs. */
public class AppRepository {
}
