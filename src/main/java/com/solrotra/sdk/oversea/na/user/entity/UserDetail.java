package com.solrotra.sdk.oversea.na.user.entity;

import com.google.gson.Gson;

import java.util.List;
import java.util.Map;

/**
 * The user part of an account: ids, name, what is bound to it and its float window menus and
 * PC-scan switch. Field names are the JSON keys Gson maps.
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

    /**
     * The float window's "more" entries and side-list entries. Null when absent.
     */
    private List<MenuItemData> inside_menu;

    private List<MenuItemData> outside_menu;

    /**
     * Whether the account page shows the QR-scan and PC-device rows.
     */
    private boolean show_pc_scan;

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

    public List<MenuItemData> getInside_menu() {
        return inside_menu;
    }

    public List<MenuItemData> getOutside_menu() {
        return outside_menu;
    }

    public boolean isShow_pc_scan() {
        return show_pc_scan;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
