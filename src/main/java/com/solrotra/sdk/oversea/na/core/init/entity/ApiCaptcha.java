package com.solrotra.sdk.oversea.na.core.init.entity;

import com.google.gson.Gson;

/**
 * Captcha URLs of the init data, one String per JSON key. Each is null when the key is absent.
 */
public class ApiCaptcha {

    private String capt_token;

    private String capt_init;

    private String capt_verify;

    public String getCapt_token() {
        return capt_token;
    }

    public String getCapt_init() {
        return capt_init;
    }

    public String getCapt_verify() {
        return capt_verify;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
