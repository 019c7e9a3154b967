/*
 * Carries a user's age, underage flag and anti-addiction state together with the IDConfig that
 * governs them. The int states hold the 0/1 values named by the constants. toString serializes the
 * whole object, nested config included, to JSON through Gson.
 */
package com.solrotra.sdk.oversea.na.user.entity;

import com.google.gson.Gson;

public class IDCard {
    public static final int STATE_DISABLE = 0;
    public static final int STATE_ENABLE = 1;

    public static final int CERTIFICATION_STATE_NO = 0;
    public static final int CERTIFICATION_STATE_YES = 1;

    private IDConfig id_config;
    private int age;
    private boolean is_underage;
    private int state; //当前用户是否开启防沉迷
    private int certification_state;//防沉迷是否通过 0 否 1 是

    public int getAge() {
        return age;
    }

    public int getCertification_state() {
        return certification_state;
    }

    public IDConfig getId_config() {
        return id_config;
    }

    public int getState() {
        return state;
    }

    public boolean isIs_underage() {
        return is_underage;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
