/*
 * Holds an integer state and a display message for one result. toString renders both as JSON
 * through Gson.
 */
package com.solrotra.sdk.oversea.na.user.entity;

import com.google.gson.Gson;

/**
 * Android年龄验证API返回信息
 */
public class AgeSignalsResultData {
    private int state;
    private String display_msg;

    public String getDisplay_msg() {
        return display_msg;
    }

    public int getState() {
        return state;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
