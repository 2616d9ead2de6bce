package com.pelledex.hls.entity;

import java.util.List;

/**
 * The browsable video types and their filter rows.
 */
public class ChannelFilterResp extends BaseBean {
    public List<ChannnelFilterEntry> result;
}
