package com.solrotra.sdk.oversea.na.user.entity;

import com.google.gson.Gson;

/**
 * One device the account has authorised, from the auth device list. pf_type names its platform
 * ("pc-sdk" for a PC).
 */
public class AuthDeviceData {

    private String pf_type;

    public String getPf_type() {
        return pf_type;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
