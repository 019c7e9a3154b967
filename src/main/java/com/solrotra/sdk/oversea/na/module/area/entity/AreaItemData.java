/*
 * Describes one selectable region with an age-check flag, a depth limit, child metadata and an
 * entry value on top of BaseArea; toString gives its Gson JSON.
 */
package com.solrotra.sdk.oversea.na.module.area.entity;

import com.google.gson.Gson;

public class AreaItemData extends BaseArea {
    private int age_check;
    private int depth_limit;
    private AreaChildrenData metadata;
    private String sdk_entry;

    public int getAge_check() {
        return age_check;
    }

    public int getDepth_limit() {
        return depth_limit;
    }

    public AreaChildrenData getMetadata() {
        return metadata;
    }

    public String getSdk_entry() {
        return sdk_entry;
    }

    /**
     * Only the exact value 1 turns the check on; 0 or any other number counts as off.
     */
    public boolean isAgeCheckEnabled() {
        return age_check == 1;
    }

    public void setDepth_limit(int depth_limit) {
        this.depth_limit = depth_limit;
    }


    public void setMetadata(AreaChildrenData metadata) {
        this.metadata = metadata;
    }

    public void setSdk_entry(String sdk_entry) {
        this.sdk_entry = sdk_entry;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
