package com.solrotra.sdk.oversea.na.core.init.entity;

import com.google.gson.Gson;

/**
 * Account freeze URLs of the init data, one String per JSON key. Each is null when the key is
 * absent.
 */
public class ApiFreeze {

    private String freeze_account;

    private String unfreeze_account;

    private String check_account_state;

    public String getFreeze_account() {
        return freeze_account;
    }

    public String getUnfreeze_account() {
        return unfreeze_account;
    }

    public String getCheck_account_state() {
        return check_account_state;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
