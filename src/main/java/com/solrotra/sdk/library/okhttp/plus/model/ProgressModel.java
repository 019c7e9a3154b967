package com.solrotra.sdk.library.okhttp.plus.model;

/**
 * One progress report of a progress body: bytes so far, the whole length (-1 when unknown) and whether it is done.
 */
public class ProgressModel {

    private final long currentBytes;
    private final long contentLength;
    private final boolean done;

    public ProgressModel(long currentBytes, long contentLength, boolean done) {
        this.currentBytes = currentBytes;
        this.contentLength = contentLength;
        this.done = done;
    }

    public long getCurrentBytes() {
        return currentBytes;
    }

    public long getContentLength() {
        return contentLength;
    }

    public boolean isDone() {
        return done;
    }

    @Override
    public String toString() {
        return "ProgressModel{currentBytes=" + currentBytes + ", contentLength=" + contentLength + ", done=" + done + "}";
    }
}
