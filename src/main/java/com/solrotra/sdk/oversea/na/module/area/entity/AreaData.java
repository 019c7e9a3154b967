/*
 * Wraps the list of regions the selection dialog shows; toString serializes it with Gson, so the
 * field name doubles as the JSON key.
 */
package com.solrotra.sdk.oversea.na.module.area.entity;

import com.google.gson.Gson;

import java.util.List;

public class AreaData{
    private List<AreaItemData> region_list;

    public List<AreaItemData> getRegion_list() {
        return region_list;
    }

    public void setRegion_list(List<AreaItemData> region_list) {
        this.region_list = region_list;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
