/*
 * Scene and sub-scene name constants for tracking events, used with the action names in
 * RSEventAction. Top-level scenes come first, then sub-scenes grouped by the scene they refine.
 * The values are the emitted strings.
 */
package com.solrotra.sdk.oversea.na.track;

public interface RSEventScene {

    /**
     * Scene values use mixed styles (hyphenated, camelCase), so each must be matched exactly.
     */
    String SCENE_BIND = "bind";
    String SCENE_INIT = "init";
    String SCENE_PAY = "pay";
    String SCENE_LOGIN = "login";
    String SCENE_WEBSOCKET = "websocket";
    String SCENE_COMMON_TOKEN = "commonToken";
    String SCENE_ACCOUNT_MANAGER = "account-manager";
    String SCENE_AGE_SIGNALS ="age-signals";
    String SCENE_FREEZE_ACCOUNT ="freezeAccount";
    String SCENE_SDK_DOT = "sdkDot";
    String SCENE_SHARE = "share";//社媒分享


    // login sub scene
    String SUB_SCENE_LOGIN_ACCOUNT = "account";
    String SUB_SCENE_LOGIN_CHANGE_PWD = "changePwd";
    String SUB_SCENE_LOGIN_PHONE = "phone";
    String SUB_SCENE_LOGIN_SILENT = "silent";
    String SUB_SCENE_LOGIN_GUEST = "guest";
    String SUB_SCENE_LOGIN_CHANNEL = "channel";
    String SUB_SCENE_LOGIN_SCAN = "scan";
    String SUB_SCENE_LOGIN_FORGET_PWD = "forgetPwd";
    String SUB_SCENE_LOGIN_THIRD_ACCOUNT = "third-account";
    String SUB_SCENE_REAL_NAME = "realName";

    // pay sub scene
    String SUB_SCENE_PAY_SWITCH = "switch";
    String SUB_SCENE_PAY_GOOGLE = "google";
    String SUB_SCENE_PAY_HUAWEI = "huawei";
    String SUB_SCENE_PAY_SAMSUNG = "samsung";
    String SUB_SCENE_PAY_ONESTORE = "onestore";
    String SUB_SCENE_PAY_DMM = "dmm";

    //account-manager
    String SUB_SCENE_ACCOUNT_MANAGER_PWD = "account-manager-pwd";

    // bind sub scene
    String SUB_SCENE_BIND_ACCOUNT = "account";
    /**
     * Bind and login sub-scenes share the values "account", "phone" and "third-account", so a
     * sub-scene only names a flow together with its scene.
     */
    String SUB_SCENE_BIND_PHONE = "phone";
    String SUB_SCENE_BIND_THIRD_ACCOUNT = "third-account";

    //age signals
    String SUB_SCENE_GET_IP_REGION = "age-signals-getIpRegion";
    String SUB_SCENE_AGE_SIGNALS_REPORT = "age-signals-report-user-info";



    /**
     * This value is "unfreezeAccount", distinct from the scene value "freezeAccount".
     */
    String SUB_SCENE_UNFREEZE_ACCOUNT = "unfreezeAccount";

}
