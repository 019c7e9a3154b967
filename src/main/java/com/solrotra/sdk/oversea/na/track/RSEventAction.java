/*
 * Constant action names for tracking events, grouped by flow: init, websocket, token, bind, pay
 * with per-store steps, login with its sub-flows, age signals, share and freeze. Only the string
 * values leave the code, so renaming a constant keeps the emitted strings while editing a value
 * changes them. Most values start with a hyphenated flow prefix, but not all do, so code should
 * not parse the group out of the value.
 */
package com.solrotra.sdk.oversea.na.track;

/**
 * Fields of an interface are implicitly public static final, so these are compile-time constants
 * with no instance behind them.
 */
public interface RSEventAction {

    // init
    String ACTION_INIT_START = "init-start";
    /**
     * Init outcomes are one start, fail and success triple; pay and login follow the same pattern.
     */
    String ACTION_INIT_FAIL = "init-fail";
    String ACTION_INIT_SUCCESS = "init-success";
    /**
     * Request steps come in pairs, a request action and a separate -success action, as the domain
     * and area entries also show.
     */
    String ACTION_INIT_REQUEST = "init-request";
    String ACTION_INIT_REQUEST_SUCCESS = "init-request-success";
    String ACTION_INIT_DOMAIN = "init-domain";
    String ACTION_INIT_DOMAIN_SUCCESS = "init-domain-success";
    String ACTION_INIT_PLATFORM = "init-platform";
    /**
     * Region selection is tracked as three separate actions: show, choose and selected.
     */
    String ACTION_INIT_REGION_SHOW = "init-region-show";
    String ACTION_INIT_REGION_CHOOSE = "init-region-choose";
    String ACTION_INIT_REGION_SELECTED = "init-region-selected";

    /**
     * The constant names say GET_AREA, but the values begin with "init-", so by value they group
     * with the init actions.
     */
    String ACTION_GET_AREA_REQUEST="init-area-request";
    String ACTION_GET_AREA_REQUEST_SUCCESS="init-area-request-success";


    // websocket
    String ACTION_WEBSOCKET_CONNECT = "websocket-connect";
    String ACTION_WEBSOCKET_TOKEN = "websocket-token";

    // common-token
    String ACTION_COMMON_TOKEN = "token-commonToken";

    // bind
    String ACTION_BIND_ACCOUNT = "bind-account";
    String ACTION_BIND_PHONE = "bind-phone";
    String ACTION_BIND_THIRD_ACCOUNT = "bind-third-account";
    /**
     * These password-change actions sit in the bind group, yet their values begin with "pwd-", not
     * "bind-".
     */
    String ACTION_CHANGE_PWD_BY_EMAIL = "pwd-change-by-email";
    String ACTION_CHANGE_PWD_BY_PHONE = "pwd-change-by-phone";

    // pay
    String ACTION_PAY_START = "pay-start";
    /**
     * Cancel has its own value, separate from fail.
     */
    String ACTION_PAY_FAIL = "pay-fail";
    String ACTION_PAY_SUCCESS = "pay-success";
    String ACTION_PAY_CANCELED = "pay-canceled";

    // pay - rastar
    String ACTION_PAY_RASTAR_CREATE_ORDER = "pay-rastar-createOrder";
    /**
     * The own-order steps are order creation followed by delivery.
     */
    String ACTION_PAY_RASTAR_DELIVERY = "pay-rastar-delivery";

    // pay - google
    String ACTION_PAY_GOOGLE_SETUP = "pay-google-setup";
    /**
     * This value mixes case ("Pre-registration"), and string comparison is case-sensitive, so it
     * must be matched exactly as written.
     */
    String ACTION_PAY_GOOGLE_PRE_REGISTRATION = "pay-google-Pre-registration";
    String ACTION_PAY_GOOGLE_GET_PRODUCT = "pay-google-getProduct";
    String ACTION_PAY_GOOGLE_PURCHASE = "pay-google-purchase";

    // pay - huawei
    String ACTION_PAY_HUAWEI_SETUP = "pay-huawei-setup";
    /**
     * Each store group repeats the same three steps: setup, getProduct and purchase.
     */
    String ACTION_PAY_HUAWEI_GET_PRODUCT = "pay-huawei-getProduct";
    String ACTION_PAY_HUAWEI_PURCHASE = "pay-huawei-purchase";

    // pay - samsung
    String ACTION_PAY_SAMSUNG_SETUP = "pay-samsung-setup";
    String ACTION_PAY_SAMSUNG_GET_PRODUCT = "pay-samsung-getProduct";
    String ACTION_PAY_SAMSUNG_PURCHASE = "pay-samsung-purchase";


    // pay - onestore
    String ACTION_PAY_ONESTORE_SETUP = "pay-onestore-setup";
    String ACTION_PAY_ONESTORE_GET_PRODUCT = "pay-onestore-getProduct";
    String ACTION_PAY_ONESTORE_PURCHASE = "pay-onestore-purchase";

    // pay - DMM
    String ACTION_PAY_DMM_SETUP = "pay-dmm-setup";
    String ACTION_PAY_DMM_GET_PRODUCT = "pay-dmm-getProduct";
    String ACTION_PAY_DMM_PURCHASE = "pay-dmm-purchase";

    // login
    String ACTION_LOGIN_START = "login-start";
    String ACTION_LOGIN_FAIL = "login-fail";
    String ACTION_LOGIN_SUCCESS = "login-success";
    /**
     * The real-name request is filed under the top-level login prefix, not a login sub-flow.
     */
    String ACTION_LOGIN_REAL_NAME_REQUEST = "login-realName-request";


    // login - account
    String ACTION_LOGIN_ACCOUNT_REQUEST = "login-account-request"; //login account request
    /**
     * The constant is named REGISTER, but its value ends in "-register-request".
     */
    String ACTION_LOGIN_ACCOUNT_REGISTER = "login-account-register-request"; //register
    String ACTION_LOGIN_FORGET_PWD_SMS = "login-forgetPwd-sms"; // sendcode
    String ACTION_LOGIN_FORGET_PWD_VCODE = "login-forgetPwd-vcode";//checkvcode
    String ACTION_LOGIN_FORGET_PWD_CAPTCHA = "login-forgetPwd-captcha";//checkcaptcha
    String ACTION_LOGIN_FORGET_PWD_RESET = "login-forgetPwd-reSet";//setpwd
    String ACTION_LOGIN_ACCOUNT_VCODE = "login-account-vcode";//请求图形验证码

    // login - phone
    String ACTION_LOGIN_PHONE_REQUEST = "login-phone-request"; //login by phone and code
    String ACTION_LOGIN_PHONE_SMS = "login-phone-sms"; // sendCode
    String ACTION_LOGIN_PHONE_CAPTCHA = "login-phone-captcha";//请求图形验证码


    //age-signals
    String ACTION_AGE_SIGNALS_INIT_IS_ON = "age-signals-initDataAgeCheckIsOn";
    /**
     * Age-signals values switch to camelCase after the prefix, and the value says "noIn" where the
     * constant says NOT_IN.
     */
    String ACTION_AGE_SIGNALS_NOT_IN_GOOGLE_JURISDICTION = "age-signals-noInGoogleJurisdiction";
    String ACTION_AGE_SIGNALS_IN_GOOGLE_JURISDICTION = "age-signals-inGoogleJurisdiction";
    String ACTION_AGE_SIGNALS_GET_IP_REGION_REQUEST = "age-signals-getIpRegion-request";
    String ACTION_AGE_SIGNALS_GET_IP_INFO_SUCCESS = "age-signals-getIpInfoSuccess";
    String ACTION_AGE_SIGNALS_REGION_IS_ON = "age-signals-currentRegionIsOn";
    String ACTION_AGE_SIGNALS_REPORT_USER_INFO_REQUEST = "age-signals-reportUserInfo-request";
    /**
     * The value reads "reportUsersAgeInfoSuccess", with a plural that the constant name does not
     * have.
     */
    String ACTION_AGE_SIGNALS_REPORT_USER_AGE_INFO_SUCCESS = "age-signals-reportUsersAgeInfoSuccess";
    String ACTION_AGE_SIGNALS_PASS_AGE_VERIFICATION  = "age-signals-passAgeVerification";
    String ACTION_AGE_SIGNALS_NOT_PASS_AGE_VERIFICATION  = "age-signals-noPassAgeVerification";

    /**
     * The API-error and logout-confirm actions follow the verification results but are not paired
     * with them.
     */
    String ACTION_AGE_SIGNALS_GOOGLE_AGE_SIGNALS_API_ERROR  = "age-signals-googleAgeSignalsApiError";
    String ACTION_AGE_SIGNALS_CLICK_LOGOUT_CONFIRM  = "age-signals-didClickedConfirmToLogout";

    // login - silent
    String ACTION_LOGIN_SILENT_REQUEST = "login-silent-request";

    // login - guest
    String ACTION_LOGIN_GUEST_REQUEST = "login-guest-request";

    // login - third-account
    String ACTION_LOGIN_THIRD_ACCOUNT_BIND_REQUEST = "login-third-account-bind-request";
    /**
     * Third-account and channel login each have a bind request and an auth step.
     */
    String ACTION_LOGIN_THIRD_ACCOUNT_AUTH = "login-third-account-auth";

    // login - channel
    String ACTION_LOGIN_CHANNEL_BIND_REQUEST = "login-channel-bind-request";
    String ACTION_LOGIN_CHANNEL_AUTH = "login-channel-auth";

    // login - scan
    String ACTION_LOGIN_SCAN_AUTH_REQUEST = "login-scan-auth-request";

    // share
    String ACTION_SHARE_PLATFORM = "share-platform";

    // freeze
    String ACTION_FREEZE_ACCOUNT_LOAD_PAGE="freezeAccount-load";
    /**
     * Freeze values use the "freezeAccount-" prefix, the same text as SCENE_FREEZE_ACCOUNT.
     */
    String ACTION_FREEZE_ACCOUNT_VERIFY="freezeAccount-verify";
    String ACTION_FREEZE_ACCOUNT_UNFREEZE="freezeAccount-unfreeze";

}
