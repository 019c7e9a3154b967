package com.solrotra.sdk.oversea.na.user.entity;

import com.google.gson.Gson;

import java.util.Map;

/**
 * The user part of an account: ids, name and what is bound to it. Field names are the JSON keys
 * Gson maps.
 */
public class UserDetail {

    private String uid;

    private String uname;

    private String openid;

    /**
     * Bound state per bind type, handed to the game as it is (checkBindInfo). Null when absent.
     */
    private Map<String, Boolean> bind_info;

    /**
     * Bound value per bind type, e.g. the address under "email". Null when absent.
     */
    private Map<String, String> bind_v;

    public String getUid() {
        return uid;
    }

    public String getUname() {
        return uname;
    }

    public String getOpenid() {
        return openid;
    }

    public Map<String, Boolean> getBind_info() {
        return bind_info;
    }

    /**
     * Null when nothing is bound under the key, or when there are no bound values at all.
     */
    public String getBind_v(String key) {
        return bind_v == null ? null : bind_v.get(key);
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
