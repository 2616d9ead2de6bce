package com.pelledex.hls.entity;

import java.util.List;

/**
 * The home channel tabs.
 */
public class NavConfResp extends BaseBean {
    public List<NavConf> result;
}
