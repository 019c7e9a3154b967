/*
 * Extra settings for a certification channel, holding one popup-entry string. toString prints the
 * value quoted and shows null as null.
 */
package com.solrotra.sdk.oversea.na.user.entity;

public class CertificationChannalConfig {
    private String gamota_popup_entry;

    public String getGamota_popup_entry() {
        return gamota_popup_entry;
    }

    @Override
    public String toString() {
        return "CertificationChannalConfig{" +
                "gamota_popup_entry='" + gamota_popup_entry + '\'' +
                '}';
    }
}
