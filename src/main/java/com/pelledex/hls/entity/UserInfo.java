package com.pelledex.hls.entity;

import java.io.Serializable;

/** login_type 1: anonymous; free_time: end of the ad-free period (epoch s); is_show 3: quit;
 * invite_url and share_pic: what the share menu copies and shares. */
public class UserInfo implements Serializable {
    public int user_id;
    public int login_type;
    public String nickname;
    public String pic;
    public String token;
    public int invited_count;
    public long free_time;
    public int is_show;
    public String invite_url;
    public String share_pic;
}
