package com.pelledex.hls.entity;

/**
 * One choice in the age selector.
 */
public class SelectorAgeEntry {
    public int id;
    public String name;

    public SelectorAgeEntry() {
    }

    public SelectorAgeEntry(int id, String name) {
        this.id = id;
        this.name = name;
    }
}
