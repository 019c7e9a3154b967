package com.solrotra.sdk.oversea.na.core.init.entity;

import com.google.gson.Gson;

/**
 * What a channel's CORE component tells about its channel (RSAbsCore.getChannelConfig): its id
 * and component channel name, and which parts the channel handles itself. Built by that
 * component; every flag is false until set.
 */
public class SDKChannelConfig {

    /**
     * Matched against the configured cch_id.
     */
    private String channel_id;

    /**
     * The channel name under which the channel's components are registered.
     */
    private String channel_name;

    /**
     * The channel has its own exit flow (userExit goes to its CORE component).
     */
    private boolean has_exit_api;

    /**
     * The channel opens custom views of its own.
     */
    private boolean has_custom_window;

    private boolean only_channel_login;

    private boolean only_channel_pay;

    public String getChannelId() {
        return channel_id;
    }

    public String getChannelName() {
        return channel_name;
    }

    public boolean hasExitApi() {
        return has_exit_api;
    }

    public boolean hasCustomWindow() {
        return has_custom_window;
    }

    public boolean isOnlyChannelLogin() {
        return only_channel_login;
    }

    public boolean isOnlyChannelPay() {
        return only_channel_pay;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
