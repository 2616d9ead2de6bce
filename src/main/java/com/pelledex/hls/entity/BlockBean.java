package com.pelledex.hls.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One block of a home section: a banner, a topic or a titled list, with its videos.
 */
public class BlockBean implements Serializable {
    public int block_id;
    public String block_name;
    public String pic;
    public List<VideosEntity> vod_list;
}
