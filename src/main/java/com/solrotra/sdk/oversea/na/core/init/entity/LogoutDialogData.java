package com.solrotra.sdk.oversea.na.core.init.entity;

import com.google.gson.Gson;

/**
 * Content of the exit dialog that the backend configures: the image shown in it.
 */
public class LogoutDialogData {

    /**
     * URL of the dialog image. InitManager pre-fetches it into Picasso's cache.
     */
    private String dialog_url;

    public String getDialog_url() {
        return dialog_url;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
