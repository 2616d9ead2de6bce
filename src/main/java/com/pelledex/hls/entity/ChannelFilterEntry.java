package com.pelledex.hls.entity;

import java.io.Serializable;
import java.util.List;

/** type_id matches a video's type_pid; option rows: class, area, year, order (id 0: all/default). */
public class ChannelFilterEntry implements Serializable {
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
