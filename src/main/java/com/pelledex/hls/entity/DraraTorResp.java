/*
 * Envelope whose result lists one channel's sections as DraraTorResult items.
 */
package com.pelledex.hls.entity;

import java.util.List;

public class DraraTorResp extends BaseBean {
    public List<DraraTorResult> result;
}
