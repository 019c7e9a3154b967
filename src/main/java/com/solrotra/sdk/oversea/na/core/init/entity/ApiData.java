package com.solrotra.sdk.oversea.na.core.init.entity;

import com.google.gson.Gson;

/**
 * The api section of the init data: the URL groups per feature, plus two URLs kept right here.
 * Field names are the JSON keys Gson reads; a missing section stays null.
 */
public class ApiData {

    private ApiUser user;

    private ApiPay pay;

    private ApiLog log;

    private ApiCaptcha captcha;

    private ApiFreeze freeze;

    /**
     * The queue-up URL is a plain string on this level, not a section of its own.
     */
    private String game_queue_up;

    /**
     * The init URL for the next launch; InitManager stores it as rs_sdk_config init_url.
     */
    private String init_api;

    public ApiUser getUser() {
        return user;
    }

    public ApiPay getPay() {
        return pay;
    }

    public ApiLog getLog() {
        return log;
    }

    public ApiCaptcha getCaptcha() {
        return captcha;
    }

    public ApiFreeze getFreeze() {
        return freeze;
    }

    public String getGame_queue_up() {
        return game_queue_up;
    }

    public String getInit_api() {
        return init_api;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
