/*
 * Envelope whose result lists NavConf entries, shaped like nav_conf.
 */
package com.pelledex.hls.entity;

import java.util.List;

public class NavConfResp extends BaseBean {
    public List<NavConf> result;
}
