package com.pelledex.hls.entity;

import java.io.Serializable;

/** The envelope of every answer: code 10000 is success. */
public class BaseBean implements Serializable {
    public int code;
    public String message;
}
