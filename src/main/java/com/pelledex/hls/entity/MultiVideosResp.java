package com.pelledex.hls.entity;

import java.util.List;

/**
 * A list (or one page) of videos.
 */
public class MultiVideosResp extends BaseBean {
    public List<VideosEntity> result;
}
