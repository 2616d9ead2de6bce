package com.pelledex.hls.entity;

import java.util.List;

/**
 * The sections of one channel's home page.
 */
public class DraraTorResp extends BaseBean {
    public List<DraraTorResult> result;
}
