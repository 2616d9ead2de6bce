package com.pelledex.hls.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One browsable video type (type_id matches a video's type_pid) with up to four rows of options:
 * class, area, year and order. An option id of 0 means "all" (or the default order).
 */
public class ChannnelFilterEntry implements Serializable {
    public int type_id;
    public String type_name;
    public List<SortRow> sort_rows;

    public static class SortRow implements Serializable {
        public String name;
        public List<Option> options;
    }

    public static class Option implements Serializable {
        public int id;
        public String name;
    }
}
