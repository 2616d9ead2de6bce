package com.pelledex.hls.entity;

public class DownloadInfoEntry {
    public int vod_id;
    public String name;
    public String url;
    public String path;
    public long size;
}
