package com.pelledex.hls.entity;

import java.io.Serializable;

/**
 * The answer to an uploaded picture: where it can be fetched.
 */
public class UploadImgResp extends BaseBean {
    public ResultBean result;

    public static class ResultBean implements Serializable {
        public String url;
    }
}
