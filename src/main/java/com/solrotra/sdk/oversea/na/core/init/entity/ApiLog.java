package com.solrotra.sdk.oversea.na.core.init.entity;

import com.google.gson.Gson;

/**
 * Log and report URLs of the init data, one String per JSON key. Each is null when the key is
 * absent.
 */
public class ApiLog {

    private String device_log;

    private String sdkrun_log;

    private String sdkerror_log;

    private String role_log;

    private String enter_game_log;

    private String twoday_login_data;

    public String getDevice_log() {
        return device_log;
    }

    public String getSdkrun_log() {
        return sdkrun_log;
    }

    public String getSdkerror_log() {
        return sdkerror_log;
    }

    public String getRole_log() {
        return role_log;
    }

    public String getEnter_game_log() {
        return enter_game_log;
    }

    public String getTwoday_login_data() {
        return twoday_login_data;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
