package com.pelledex.hls.entity;

public class SelectorAgeEntry {
    public int id;
    public String name;
}
