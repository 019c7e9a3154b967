/*
 * Gathers the nested configuration objects and scalar settings into one bean, with a getter for
 * every field and a setter for every field except general_switch. The nested parts can be null, so
 * callers must check them before calling into them. toString renders the whole object graph as
 * JSON through Gson instead of building the string by hand.
 */
package com.solrotra.sdk.oversea.na.core.init.entity;

import com.google.gson.Gson;

public class InitData {

    /**
     * Starts at 0 and keeps that value unless set; the getter returns the raw int, and nothing
     * here reads it as a boolean.
     */
    private int is_test_device = 0;

    private ApiData api;

    private String device;

    private DialogData dialog;

    private WebData web;

    private ApiUpdate update;

    private String translation_key; //语言key

    private GeneralSwitch general_switch;

    private GameQueueUpConfig game_queue_up_config;

    private LoginTypeConfig sdk_login_type_config;// 此数据用于标识允许开发者接入抽屉内哪些登录方式,没有此字段默认全部登录方式,有此字段则可能抽屉内只有开发者支持的登录方式;

    /**
     * Defaults to 0, which cannot be told apart from an explicitly stored 0.
     */
    private long local_timestamp = 0;

    public ApiData getApi() {
        return api;
    }

    public String getDevice() {
        return device;
    }

    public DialogData getDialog() {
        return dialog;
    }

    /**
     * The accessors use camel case while the field is snake_case; Gson names JSON keys after the
     * field, so renaming the field, not these methods, changes its key in toString output.
     */
    public GameQueueUpConfig getGameQueueUpConfig() {
        return game_queue_up_config;
    }

    public GeneralSwitch getGeneral_switch() {
        return general_switch;
    }

    public int getIs_test_device() {
        return is_test_device;
    }

    public long getLocal_timestamp() {
        return local_timestamp;
    }

    public LoginTypeConfig getSdk_login_type_config() {
        return sdk_login_type_config;
    }

    public String getTranslation_key() {
        return translation_key;
    }

    public ApiUpdate getUpdate() {
        return update;
    }

    public WebData getWeb() {
        return web;
    }

    public void setApi(ApiData api) {
        this.api = api;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setDialog(DialogData dialog) {
        this.dialog = dialog;
    }

    public void setGameQueueUpConfig(GameQueueUpConfig gameQueueUpConfig) {
        this.game_queue_up_config = gameQueueUpConfig;
    }

    public void setIs_test_device(int is_test_device) {
        this.is_test_device = is_test_device;
    }

    public void setLocal_timestamp(long local_timestamp) {
        this.local_timestamp = local_timestamp;
    }

    public void setSdk_login_type_config(LoginTypeConfig sdk_login_type_config) {
        this.sdk_login_type_config = sdk_login_type_config;
    }

    public void setTranslation_key(String translation_key) {
        this.translation_key = translation_key;
    }

    public void setUpdate(ApiUpdate update) {
        this.update = update;
    }

    public void setWeb(WebData web) {
        this.web = web;
    }

    @Override
    public String toString() {
        // A new Gson is built on each call. Its default settings skip null fields, so unset nested
        // objects are left out of the output instead of appearing as null, and nested objects are
        // written from their fields, not from their own toString.
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
