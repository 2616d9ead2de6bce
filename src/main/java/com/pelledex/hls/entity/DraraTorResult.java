package com.pelledex.hls.entity;

import java.io.Serializable;
import java.util.List;

/** One section of a channel's home page. */
public class DraraTorResult implements Serializable {
    public int tpl_id;
    public String tpl_name;
    public String right_name;
    public List<BlockBean> block_list;
}
