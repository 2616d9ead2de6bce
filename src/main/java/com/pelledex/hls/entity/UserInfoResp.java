package com.pelledex.hls.entity;

/**
 * The current user (code 10004 when the token is unknown).
 */
public class UserInfoResp extends BaseBean {
    public UserInfo result;
}
