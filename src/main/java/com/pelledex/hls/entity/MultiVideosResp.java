/*
 * Envelope whose result is a plain list of VideosEntity items.
 */
package com.pelledex.hls.entity;

import java.util.List;

public class MultiVideosResp extends BaseBean {
    public List<VideosEntity> result;
}
