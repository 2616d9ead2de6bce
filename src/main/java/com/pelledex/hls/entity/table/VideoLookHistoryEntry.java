package com.pelledex.hls.entity.table;

import java.io.Serializable;

/** A row of the look-history table; look_time in epoch ms. */
public class VideoLookHistoryEntry implements Serializable {
    public int vod_id;
    public String title;
    public String pic;
    public long look_time;

    public VideoLookHistoryEntry(int vod_id, String title, String pic, long look_time) {
        this.vod_id = vod_id;
        this.title = title;
        this.pic = pic;
        this.look_time = look_time;
    }
}
