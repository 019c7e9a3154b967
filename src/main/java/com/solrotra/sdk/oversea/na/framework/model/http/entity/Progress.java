package com.solrotra.sdk.oversea.na.framework.model.http.entity;

/**
 * The SDK's own transfer progress, converted from the library's ProgressInfo. totalBytes is -1
 * when the length is unknown.
 */
public class Progress {

    private final long currentBytes;
    private final long totalBytes;
    private final boolean done;

    public Progress(long currentBytes, long totalBytes, boolean done) {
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
