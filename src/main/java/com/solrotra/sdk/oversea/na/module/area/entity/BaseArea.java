package com.solrotra.sdk.oversea.na.module.area.entity;

import com.google.gson.Gson;

/**
 * A region by code and display name. Gson reads and writes these fields for subclasses too, under
 * the same snake_case keys.
 */
public class BaseArea {

    private String region_code;

    private String region_name;

    public String getRegion_code() {
        return region_code;
    }

    public void setRegion_code(String region_code) {
        this.region_code = region_code;
    }

    public String getRegion_name() {
        return region_name;
    }

    public void setRegion_name(String region_name) {
        this.region_name = region_name;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
