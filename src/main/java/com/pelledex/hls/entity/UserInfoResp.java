package com.pelledex.hls.entity;

/** Code 10004 when the token is unknown. */
public class UserInfoResp extends BaseBean {
    public UserInfo result;
}
