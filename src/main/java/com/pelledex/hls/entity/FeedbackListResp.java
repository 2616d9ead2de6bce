/*
 * Envelope for one page of feedback entries. Each entry pairs the sent content and picture URL
 * with the reply text.
 */
package com.pelledex.hls.entity;

import java.io.Serializable;
import java.util.List;

/** create_time in epoch seconds. */
public class FeedbackListResp extends BaseBean {
    public List<FeedbackBean> result;

    public static class FeedbackBean implements Serializable {
        public int id;
        public String content;
        public String img_url;
        public String reply;
        public long create_time;
    }
}
