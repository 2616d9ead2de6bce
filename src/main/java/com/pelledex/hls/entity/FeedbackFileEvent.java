package com.pelledex.hls.entity;

import java.io.File;

/** Posted with the picture picked for a feedback. */
public class FeedbackFileEvent {
    public final File file;

    public FeedbackFileEvent(File file) {
        this.file = file;
    }
}
