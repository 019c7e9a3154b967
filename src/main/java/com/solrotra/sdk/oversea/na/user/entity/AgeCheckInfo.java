/*
 * Read-only age-check settings: a minimum and maximum age and a flag for whether the check
 * applies. toString renders them as JSON through Gson.
 */
package com.solrotra.sdk.oversea.na.user.entity;

import com.google.gson.Gson;

public class AgeCheckInfo {
    private int max_age;
    private int min_age;
    private boolean is_age_check;

    public int getMax_age() {
        return max_age;
    }

    public int getMin_age() {
        return min_age;
    }

    public boolean isIs_age_check() {
        return is_age_check;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
