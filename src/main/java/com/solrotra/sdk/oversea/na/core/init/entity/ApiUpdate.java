package com.solrotra.sdk.oversea.na.core.init.entity;

import com.google.gson.Gson;

/**
 * The update section of the init data. Nothing in the SDK reads its content yet, so it holds no
 * field; Gson skips whatever keys the section carries.
 */
public class ApiUpdate {

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
