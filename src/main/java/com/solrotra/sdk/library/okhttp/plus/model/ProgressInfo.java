package com.solrotra.sdk.library.okhttp.plus.model;

/**
 * The progress that upload and download listeners hand on: bytes so far, total bytes (-1 when unknown), done.
 */
public class ProgressInfo {

    private final long currentBytes;
    private final long totalBytes;
    private final boolean done;

    public ProgressInfo(long currentBytes, long totalBytes, boolean done) {
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
        this.done = done;
    }

    public long getCurrentBytes() {
        return currentBytes;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public boolean isDone() {
        return done;
    }
}
