package com.solrotra.sdk.oversea.na.track.entity;

import com.google.gson.Gson;

/**
 * Extra data that may be attached to a tracked error. Every caller passes none so far, so it
 * carries nothing of its own yet.
 */
public class ErrorAttachData {

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
