package com.pelledex.hls.entity;

/**
 * One video's detail, looked up by vod_id.
 */
public class VideoDetailResp extends BaseBean {
    public VideosEntity result;
}
