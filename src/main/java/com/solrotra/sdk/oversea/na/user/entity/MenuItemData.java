package com.solrotra.sdk.oversea.na.user.entity;

import com.google.gson.Gson;

/**
 * One entry of the float window's menu: its label and icon, and the web page it opens. The tag
 * marks the entries that need account parameters ("kefu_display", "gift_display").
 */
public class MenuItemData {

    private String tag;

    private String name;

    private String icon;

    private String url;

    public String getTag() {
        return tag;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
