package com.solrotra.sdk.oversea.na.user.entity;

import com.google.gson.Gson;

/**
 * The logged-in account as the login and bind answers give it: the access token and encoded user
 * info that later requests carry (access_token and uinfo params), the user's own details and
 * whether a password is set. Field names are the JSON keys Gson maps.
 */
public class AccountInfo {

    private String access_token;

    private String uinfo;

    /**
     * Null when the answer carries no user section.
     */
    private UserDetail user;

    /**
     * 0 means no password is set; any other value means one is.
     */
    private int is_password_set;

    public String getAccess_token() {
        return access_token;
    }

    public String getUinfo() {
        return uinfo;
    }

    public UserDetail getUserDetail() {
        return user;
    }

    public int getIsPasswordSet() {
        return is_password_set;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
