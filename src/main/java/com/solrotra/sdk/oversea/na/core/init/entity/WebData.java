/*
 * Holds fourteen String fields, each with a getter, and setters for eleven of them. No value is
 * checked or built here; each getter returns exactly what was stored, or null. toString serializes
 * the object to JSON with Gson.
 */
package com.solrotra.sdk.oversea.na.core.init.entity;

import com.google.gson.Gson;

public class WebData {

    private String initiation_protocol;

    /**
     * user_agreement and user_protocol are separate fields with separate accessors, so setting one
     * leaves the other unchanged.
     */
    private String user_agreement;

    private String private_protocol;

    private String operation_protocol;

    private String transaction_protocol;

    private String gift;

    private String kf;

    /**
     * id_certificate_page, dmm_interflow_protocol and error_web_report_page have getters but no
     * setters, so Java callers can only read them.
     */
    private String id_certificate_page;

    private String judgment_protocol;

    private String dmm_interflow_protocol;

    private String error_web_report_page;

    /**
     * kf and kf_dialog are independent values with their own getters and setters.
     */
    private String kf_dialog;

    private String logout_account_page;

    private String user_protocol;

    public String getDmm_interflow_protocol() {
        return dmm_interflow_protocol;
    }

    public String getError_web_report_page() {
        return error_web_report_page;
    }

    public String getGift() {
        return gift;
    }

    public String getId_certificate_page() {
        return id_certificate_page;
    }

    public String getInitiation_protocol() {
        return initiation_protocol;
    }

    public String getJudgment_protocol() {
        return judgment_protocol;
    }

    public String getKf() {
        return kf;
    }

    public String getKf_dialog() {
        return kf_dialog;
    }

    public String getLogout_account_page() {
        return logout_account_page;
    }

    public String getOperation_protocol() {
        return operation_protocol;
    }

    public String getPrivate_protocol() {
        return private_protocol;
    }

    public String getTransaction_protocol() {
        return transaction_protocol;
    }

    public String getUser_agreement() {
        return user_agreement;
    }

    public String getUser_protocol() {
        return user_protocol;
    }

    public void setGift(String gift) {
        this.gift = gift;
    }

    public void setInitiation_protocol(String initiation_protocol) {
        this.initiation_protocol = initiation_protocol;
    }

    public void setJudgment_protocol(String judgment_protocol) {
        this.judgment_protocol = judgment_protocol;
    }

    public void setKf(String kf) {
        this.kf = kf;
    }

    public void setKf_dialog(String kf_dialog) {
        this.kf_dialog = kf_dialog;
    }

    public void setLogout_account_page(String logout_account_page) {
        this.logout_account_page = logout_account_page;
    }

    public void setOperation_protocol(String operation_protocol) {
        this.operation_protocol = operation_protocol;
    }

    public void setPrivate_protocol(String private_protocol) {
        this.private_protocol = private_protocol;
    }

    public void setTransaction_protocol(String transaction_protocol) {
        this.transaction_protocol = transaction_protocol;
    }

    public void setUser_agreement(String user_agreement) {
        this.user_agreement = user_agreement;
    }

    public void setUser_protocol(String user_protocol) {
        this.user_protocol = user_protocol;
    }

    @Override
    public String toString() {
        // Gson skips null fields by default, so an instance with only gift set to "x" serializes
        // to {"gift":"x"}, and a fresh instance serializes to {}.
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
