package com.solrotra.sdk.oversea.na.module.area.entity;

import com.google.gson.Gson;

/**
 * The metadata of a region entry. Nothing in the SDK reads its content yet, so it holds no field;
 * Gson skips whatever keys it carries.
 */
public class AreaChildrenData {

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
