package com.pelledex.hls.entity;

/**
 * The server's own ad for one position, SDK and tag (no result when there is none).
 */
public class AdApiResp extends BaseBean {
    public AdResp.AdBean result;
}
