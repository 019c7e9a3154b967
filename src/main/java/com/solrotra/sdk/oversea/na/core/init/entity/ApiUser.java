/*
 * Holds fifty-one String values as a plain data object with no logic of its own. Every field has a
 * getter, 34 have setters, and the other 17 are private with no setter, so they can be written
 * only from inside the class or through reflection. Nothing is computed, checked or defaulted, so
 * each getter returns null until a value has been stored in its field.
 */
package com.solrotra.sdk.oversea.na.core.init.entity;

/**
 * No constructor is declared, so the implicit no-argument one leaves every field null. With no
 * equals, hashCode or toString override, two instances compare by identity and print in Object's
 * default form, unlike InitData and WebData, which render themselves as JSON.
 */
public class ApiUser {

    /**
     * Has a getter but no setter, so Java callers can only read it, and outside reflection it
     * stays null.
     */
    private String auth_revoke;

    private String verify_bind_email;

    /**
     * Getter only, with no setter to store a value from Java code.
     */
    private String sdk_ip_to_region;

    private String login;

    private String reg_per_login;

    /**
     * Kept apart from token and ws_token, each in its own field; of the three, only auth_token has
     * no setter.
     */
    private String auth_token;

    private String change_pwd_mobile;

    /**
     * Like check_transfer_code_pwd and get_transfer_code below, this field has a getter and no
     * setter.
     */
    private String check_transfer_query_bind;

    private String change_pwd;

    private String silent_login;

    private String change_uname;

    private String check_email;

    private String mobile_format_verify;

    private String change_bind;

    private String send_email;

    private String check_transfer_code_pwd;

    /**
     * Getter only, while login, silent_login, channel_login, normal_login and reg_per_login all
     * have setters.
     */
    private String qrcode_login;

    private String cs_notice_push;

    private String ws_connect;

    private String get_mobile_area_code;

    private String token;

    private String acount_reg;

    private String user_freeze;

    /**
     * Getter only, unlike bind_info and bind_per, which both have setters.
     */
    private String bind_dmm_user;

    private String ws_token;

    private String check_uname;

    private String mobile_send;

    private String get_transfer_code;

    private String unbind;

    private String per_normal;

    /**
     * None of the five id_ fields (id_check, id_check_official, id_certificate,
     * id_certificate_official, id_certificate_channel) has a setter.
     */
    private String id_check_official;

    /**
     * auth_scan and auth_scan_list, like auth_revoke and auth_token, can be read but not set from
     * Java code.
     */
    private String auth_scan;

    private String mobile_sms_check;

    private String id_certificate;

    private String general_reg;

    private String auth_scan_list;

    private String channel_login;

    private String bind_info;

    private String unbind_url;

    private String change_pwd_email;

    private String get_bind_info;

    /**
     * Held as text; nothing here parses it into a number, so a caller that needs to do arithmetic
     * or compare times must convert it first.
     */
    private String timestamp;

    private String bind_per;

    private String normal_login;

    /**
     * Getter only, so it remains null unless filled by reflection.
     */
    private String age_quota_selected;

    private String firebase_push;

    private String valid_email;

    private String id_certificate_official;

    private String id_certificate_channel;

    private String id_check;

    /**
     * Getter only, with no setter anywhere in the class.
     */
    private String platform_report_users_info;


    /**
     * Each getter returns the stored reference as it is; because String is immutable, a caller
     * cannot change the field through the returned value.
     */
    public String getAcount_reg() {
        return acount_reg;
    }

    public String getAge_quota_selected() {
        return age_quota_selected;
    }

    public String getAuth_revoke() {
        return auth_revoke;
    }

    public String getAuth_scan() {
        return auth_scan;
    }

    public String getAuth_scan_list() {
        return auth_scan_list;
    }

    public String getAuth_token() {
        return auth_token;
    }

    public String getBind_dmm_user() {
        return bind_dmm_user;
    }

    public String getBind_info() {
        return bind_info;
    }

    public String getBind_per() {
        return bind_per;
    }

    public String getChange_bind() {
        return change_bind;
    }

    public String getChange_pwd() {
        return change_pwd;
    }

    public String getChange_pwd_email() {
        return change_pwd_email;
    }

    public String getChange_pwd_mobile() {
        return change_pwd_mobile;
    }

    public String getChange_uname() {
        return change_uname;
    }

    public String getChannel_login() {
        return channel_login;
    }

    public String getCheck_email() {
        return check_email;
    }

    public String getCheck_transfer_code_pwd() {
        return check_transfer_code_pwd;
    }

    public String getCheck_transfer_query_bind() {
        return check_transfer_query_bind;
    }

    public String getCheck_uname() {
        return check_uname;
    }

    public String getCs_notice_push() {
        return cs_notice_push;
    }

    public String getFirebase_push() {
        return firebase_push;
    }

    public String getGeneral_reg() {
        return general_reg;
    }

    public String getGet_bind_info() {
        return get_bind_info;
    }

    public String getGet_mobile_area_code() {
        return get_mobile_area_code;
    }

    public String getGet_transfer_code() {
        return get_transfer_code;
    }

    public String getId_certificate() {
        return id_certificate;
    }

    public String getId_certificate_channel() {
        return id_certificate_channel;
    }

    public String getId_certificate_official() {
        return id_certificate_official;
    }

    public String getId_check() {
        return id_check;
    }

    public String getId_check_official() {
        return id_check_official;
    }

    public String getLogin() {
        return login;
    }

    public String getMobile_format_verify() {
        return mobile_format_verify;
    }

    public String getMobile_send() {
        return mobile_send;
    }

    public String getMobile_sms_check() {
        return mobile_sms_check;
    }

    public String getNormal_login() {
        return normal_login;
    }

    public String getPer_normal() {
        return per_normal;
    }

    public String getPlatform_report_users_info() {
        return platform_report_users_info;
    }

    public String getQrcode_login() {
        return qrcode_login;
    }

    public String getReg_per_login() {
        return reg_per_login;
    }

    public String getSdk_ip_to_region() {
        return sdk_ip_to_region;
    }

    public String getSend_email() {
        return send_email;
    }

    public String getSilent_login() {
        return silent_login;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getToken() {
        return token;
    }

    public String getUnbind() {
        return unbind;
    }

    public String getUnbind_url() {
        return unbind_url;
    }

    public String getUser_freeze() {
        return user_freeze;
    }

    public String getValid_email() {
        return valid_email;
    }

    public String getVerify_bind_email() {
        return verify_bind_email;
    }

    public String getWs_connect() {
        return ws_connect;
    }

    public String getWs_token() {
        return ws_token;
    }

    /**
     * Each setter stores its argument as given, including null or an empty string, with no
     * trimming or validation, and a later call simply overwrites the earlier value.
     */
    public void setAcount_reg(String acount_reg) {
        this.acount_reg = acount_reg;
    }

    public void setBind_info(String bind_info) {
        this.bind_info = bind_info;
    }

    public void setBind_per(String bind_per) {
        this.bind_per = bind_per;
    }

    public void setChange_bind(String change_bind) {
        this.change_bind = change_bind;
    }

    public void setChange_pwd(String change_pwd) {
        this.change_pwd = change_pwd;
    }

    public void setChange_pwd_email(String change_pwd_email) {
        this.change_pwd_email = change_pwd_email;
    }

    public void setChange_pwd_mobile(String change_pwd_mobile) {
        this.change_pwd_mobile = change_pwd_mobile;
    }

    public void setChange_uname(String change_uname) {
        this.change_uname = change_uname;
    }

    public void setChannel_login(String channel_login) {
        this.channel_login = channel_login;
    }

    public void setCheck_email(String check_email) {
        this.check_email = check_email;
    }

    public void setCheck_uname(String check_uname) {
        this.check_uname = check_uname;
    }

    public void setCs_notice_push(String cs_notice_push) {
        this.cs_notice_push = cs_notice_push;
    }

    public void setFirebase_push(String firebase_push) {
        this.firebase_push = firebase_push;
    }

    public void setGeneral_reg(String general_reg) {
        this.general_reg = general_reg;
    }

    public void setGet_bind_info(String get_bind_info) {
        this.get_bind_info = get_bind_info;
    }

    public void setGet_mobile_area_code(String get_mobile_area_code) {
        this.get_mobile_area_code = get_mobile_area_code;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public void setMobile_format_verify(String mobile_format_verify) {
        this.mobile_format_verify = mobile_format_verify;
    }

    public void setMobile_send(String mobile_send) {
        this.mobile_send = mobile_send;
    }

    public void setMobile_sms_check(String mobile_sms_check) {
        this.mobile_sms_check = mobile_sms_check;
    }

    public void setNormal_login(String normal_login) {
        this.normal_login = normal_login;
    }

    public void setPer_normal(String per_normal) {
        this.per_normal = per_normal;
    }

    public void setReg_per_login(String reg_per_login) {
        this.reg_per_login = reg_per_login;
    }

    public void setSend_email(String send_email) {
        this.send_email = send_email;
    }

    public void setSilent_login(String silent_login) {
        this.silent_login = silent_login;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Writes only token; auth_token and ws_token keep their own values.
     */
    public void setToken(String token) {
        this.token = token;
    }

    public void setUnbind(String unbind) {
        this.unbind = unbind;
    }

    public void setUnbind_url(String unbind_url) {
        this.unbind_url = unbind_url;
    }

    public void setUser_freeze(String user_freeze) {
        this.user_freeze = user_freeze;
    }

    public void setValid_email(String valid_email) {
        this.valid_email = valid_email;
    }

    public void setVerify_bind_email(String verify_bind_email) {
        this.verify_bind_email = verify_bind_email;
    }

    public void setWs_connect(String ws_connect) {
        this.ws_connect = ws_connect;
    }

    public void setWs_token(String ws_token) {
        this.ws_token = ws_token;
    }
}
