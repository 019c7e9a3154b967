package com.solrotra.sdk.oversea.na.user.entity;

import com.google.gson.Gson;

/**
 * Answer of a device authorisation revoke: true when the authorisation was cancelled.
 */
public class RevokeAuthData {

    private boolean cancel_auth_state;

    public boolean isCancel_auth_state() {
        return cancel_auth_state;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
