/*
 * Envelope whose result lists ChannelFilterEntry items, one per type_id.
 */
package com.pelledex.hls.entity;

import java.util.List;

public class ChannelFilterResp extends BaseBean {
    public List<ChannelFilterEntry> result;
}
