package com.pelledex.hls.entity;

import java.io.Serializable;

/**
 * The envelope of every server answer: code 10000 is success, message says why otherwise.
 */
public class BaseBean implements Serializable {
    public int code;
    public String message;
}
