/*
 * One nav_conf entry of the start-up answer: id and name.
 */
package com.pelledex.hls.entity;

import java.io.Serializable;

public class NavConf implements Serializable {
    public int nav_id;
    public String nav_name;
}
