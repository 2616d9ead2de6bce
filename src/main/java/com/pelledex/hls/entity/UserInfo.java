package com.pelledex.hls.entity;

import java.io.Serializable;

/**
 * The user as the server knows it. login_type 1 is an anonymous (device) user; free_time is the end
 * of the ad-free period in epoch seconds; is_show 3 tells the app to quit.
 */
public class UserInfo implements Serializable {
    public int user_id;
    public int login_type;
    public String nickname;
    public String pic;
    public String token;
    public String invite_code;
    public int invited_count;
    public long free_time;
    public int is_show;
}
