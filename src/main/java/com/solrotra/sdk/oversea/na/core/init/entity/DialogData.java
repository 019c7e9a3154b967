package com.solrotra.sdk.oversea.na.core.init.entity;

import com.google.gson.Gson;

/**
 * The dialog section of the init data. Only the exit (logout) dialog is carried; null when the
 * backend sends none.
 */
public class DialogData {

    private LogoutDialogData logout;

    public LogoutDialogData getLogout() {
        return logout;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
