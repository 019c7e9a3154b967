package com.solrotra.sdk.oversea.na.track.entity;

import com.google.gson.Gson;

/**
 * The response part of a tracked network error: the code (-1 when no response came, the
 * exception message is then the data) and the data received.
 */
public class EventNetRespInfo {

    private int code;

    private String data;

    public EventNetRespInfo(int code, String data) {
        this.code = code;
        this.data = data;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
