package com.pelledex.hls.entity;

/**
 * One downloaded file as kept in the downloads' JSON record.
 */
public class DownloadInfoEntry {
    public int vod_id;
    public String name;
    public String url;
    public String path;
    public long size;
}
