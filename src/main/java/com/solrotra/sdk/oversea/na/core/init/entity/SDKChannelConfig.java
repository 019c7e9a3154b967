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

    public void setChannelId(String channelId) {
        this.channel_id = channelId;
    }

    public String getChannelName() {
        return channel_name;
    }

    public void setChannelName(String channelName) {
        this.channel_name = channelName;
    }

    public boolean hasExitApi() {
        return has_exit_api;
    }

    public void setHasExitApi(boolean hasExitApi) {
        this.has_exit_api = hasExitApi;
    }

    public boolean hasCustomWindow() {
        return has_custom_window;
    }

    public void setHasCustomWindow(boolean hasCustomWindow) {
        this.has_custom_window = hasCustomWindow;
    }

    public boolean isOnlyChannelLogin() {
        return only_channel_login;
    }

    public void setOnlyChannelLogin(boolean onlyChannelLogin) {
        this.only_channel_login = onlyChannelLogin;
    }

    public boolean isOnlyChannelPay() {
        return only_channel_pay;
    }

    public void setOnlyChannelPay(boolean onlyChannelPay) {
        this.only_channel_pay = onlyChannelPay;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
