package com.pelledex.hls.entity;

import java.io.Serializable;

/**
 * One video as the server lists it. type_pid: 1 movie, 2 series, 3 variety, 4 anime; score is a
 * text such as "8.5" ("0.0" when unrated); serial is the episode count and is_end 1 when complete.
 */
public class VideosEntity implements Serializable {
    public int vod_id;
    public String title;
    public String pic;
    public String pic_slide;
    public String score;
    public int type_pid;
    public int serial;
    public int is_end;
    public String mark;
    public int class_id;
    public int area_id;
    public int year;

    public int getVod_id() {
        return vod_id;
    }

    public String getTitle() {
        return title;
    }

    public String getPic() {
        return pic;
    }

    public String getPic_slide() {
        return pic_slide;
    }

    public String getScore() {
        return score;
    }

    public int getType_pid() {
        return type_pid;
    }

    public int getSerial() {
        return serial;
    }

    public int getIs_end() {
        return is_end;
    }

    public String getMark() {
        return mark;
    }

    public int getClass_id() {
        return class_id;
    }

    public int getArea_id() {
        return area_id;
    }

    public int getYear() {
        return year;
    }
}
