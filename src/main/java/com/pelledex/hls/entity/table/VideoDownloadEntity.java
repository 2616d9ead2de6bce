package com.pelledex.hls.entity.table;

import java.io.Serializable;

/** One downloaded episode: name is the video's, complete_name with the episode's. */
public class VideoDownloadEntity implements Serializable {
    public String name;
    public String complete_name;
    public String path;
    public long size;

    public String getName() {
        return name;
    }

    public String getComplete_name() {
        return complete_name;
    }

    public long getSize() {
        return size;
    }
}
