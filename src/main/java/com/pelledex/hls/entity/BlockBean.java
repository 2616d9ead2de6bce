/*
 * A block inside a DraraTorResult section: id, name, picture and videos.
 */
package com.pelledex.hls.entity;

import java.io.Serializable;
import java.util.List;

public class BlockBean implements Serializable {
    public int block_id;
    public String block_name;
    public String pic;
    public List<VideosEntity> vod_list;
}
