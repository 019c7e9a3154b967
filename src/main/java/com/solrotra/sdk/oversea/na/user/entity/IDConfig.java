/*
 * Read-only certification and anti-addiction settings: limit states for registration, login and
 * underage use, popup visibility flags, provider name and key, and a nested channel config. It has
 * no setters or constructor, so values can only be set by reflection, as JSON mapping does.
 */
package com.solrotra.sdk.oversea.na.user.entity;

public class IDConfig {
    /**
     * This static string is public and not final, so any code can read or reassign it.
     */
    public static String CERTIFICATION_PROVIDER_GAMETA = "gamota";
    private int limit_reg_state;
    private int limit_login_state;
    private boolean certification_popup_show;
    private int limit_underage_state;
    private boolean underage_popup_show;
    private boolean certification_close_show;
    private String certification_provider;
    private String certification_provider_api_uri_key;
    /**
     * Stays null when the settings carry no channel config. toString then prints it as null.
     */
    private CertificationChannalConfig certification_channel_attach_info;//认证渠道附加配置

    public CertificationChannalConfig getCertification_channel_attach_info() {
        return certification_channel_attach_info;
    }

    public String getCertification_provider() {
        return certification_provider;
    }

    public String getCertification_provider_api_uri_key() {
        return certification_provider_api_uri_key;
    }

    public int getLimit_login_state() {
        return limit_login_state;
    }

    public int getLimit_reg_state() {
        return limit_reg_state;
    }

    public int getLimit_underage_state() {
        return limit_underage_state;
    }

    public boolean isCertification_close_show() {
        return certification_close_show;
    }

    public boolean isCertification_popup_show() {
        return certification_popup_show;
    }

    public boolean isUnderage_popup_show() {
        return underage_popup_show;
    }

    /**
     * The string is built by hand rather than through Gson. The nested channel config prints
     * through its own toString, and the two provider strings are quoted.
     */
    @Override
    public String toString() {
        return "IDConfig{" +
                "limit_reg_state=" + limit_reg_state +
                ", limit_login_state=" + limit_login_state +
                ", certification_popup_show=" + certification_popup_show +
                ", limit_underage_state=" + limit_underage_state +
                ", underage_popup_show=" + underage_popup_show +
                ", certification_close_show=" + certification_close_show +
                ", certification_provider='" + certification_provider + '\'' +
                ", certification_provider_api_uri_key='" + certification_provider_api_uri_key + '\'' +
                ", certification_channel_attach_info=" + certification_channel_attach_info +
                '}';
    }
}
