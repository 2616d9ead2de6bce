/*
 * Envelope for uploadImg whose result carries the url string for the uploaded picture.
 */
package com.pelledex.hls.entity;

import java.io.Serializable;

public class UploadImgResp extends BaseBean {
    public ResultBean result;

    public static class ResultBean implements Serializable {
        public String url;
    }
}
