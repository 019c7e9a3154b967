package com.solrotra.sdk.oversea.na.core.init.entity;

import com.google.gson.Gson;

/**
 * Game queue-up switch, from the init data and from the queue-up endpoint. open_state 1 means
 * queueing is on; a missing key leaves 0.
 */
public class GameQueueUpConfig {

    private int open_state;

    public int getOpen_state() {
        return open_state;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
