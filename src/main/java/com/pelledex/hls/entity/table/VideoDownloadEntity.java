package com.pelledex.hls.entity.table;

import java.io.Serializable;

/**
 * One downloaded episode: name is the video's, complete_name the video's with the episode's, path
 * the file on the device, size its length in bytes.
 */
public class VideoDownloadEntity implements Serializable {
    public int vod_id;
    public String name;
    public String complete_name;
    public String url;
    public String path;
    public long size;

    public int getVod_id() {
        return vod_id;
    }

    public String getName() {
        return name;
    }

    public String getComplete_name() {
        return complete_name;
    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }
}
