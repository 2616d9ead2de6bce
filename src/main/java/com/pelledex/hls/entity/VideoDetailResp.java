/*
 * Envelope whose result is a single VideosEntity with one video's details.
 */
package com.pelledex.hls.entity;

public class VideoDetailResp extends BaseBean {
    public VideosEntity result;
}
