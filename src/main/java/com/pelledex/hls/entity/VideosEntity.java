/*
 * One video as parsed from answers; only score, type_pid and mark have getters, and the rest are
 * read as public fields.
 */
package com.pelledex.hls.entity;

import java.io.Serializable;

/** type_pid: 1 movie, 2 series, 3 variety, 4 anime; serial: episode count; is_end 1: complete. */
public class VideosEntity implements Serializable {
    public int vod_id;
    public String title;
    public String pic;
    public String pic_slide;
    /**
     * A string field; Gson also accepts a JSON number here and keeps its text.
     */
    public String score;
    public int type_pid;
    public int serial;
    public int is_end;
    public String mark;
    public int class_id;
    public int area_id;
    public int year;

    public String getScore() {
        return score;
    }

    public int getType_pid() {
        return type_pid;
    }

    public String getMark() {
        return mark;
    }
}
