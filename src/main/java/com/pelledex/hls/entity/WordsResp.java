package com.pelledex.hls.entity;

import java.io.Serializable;
import java.util.List;

/** Hot search words; a word's id is the video it opens. */
public class WordsResp extends BaseBean {
    public List<WordBean> result;

    public static class WordBean implements Serializable {
        public int id;
        public String title;
    }
}
