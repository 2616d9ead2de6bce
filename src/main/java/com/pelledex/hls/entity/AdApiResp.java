/*
 * Envelope for a single ad answer; result holds one AdResp.AdBean.
 */
package com.pelledex.hls.entity;

public class AdApiResp extends BaseBean {
    public AdResp.AdBean result;
}
