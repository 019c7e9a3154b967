/*
 * Collects the constants of the overseas SDK framework: tags and storage keys, action names,
 * numeric codes for companies, login types, bind types and pay modes, request parameter keys,
 * config keys, asset file paths, channel ids and names, and role info keys. The class has no
 * methods and no state besides these static fields, so callers read the values directly and no
 * call order matters. Most fields are static final, but a few String fields are plain static and
 * any code can reassign them at run time. Several differently named constants hold the same text,
 * so they compare equal and can stand in for one another.
 */
package com.solrotra.sdk.oversea.na.framework.common;

import java.io.File;

/**
 * No constructor is declared, so Java supplies a public no-argument one; an instance would carry
 * no fields of its own, because every member here is static.
 */
public class SDKConstants {

    /**
     * A static final String set from a literal is a compile-time constant, so the compiler copies
     * its value into each class that reads it; changing this or any similar constant here needs
     * those classes recompiled before they see the new value.
     */
    public static final String GLOBAL_TAG = "rs_sdk_na";
    public static final String SP_AREA_DATA = "sp_sdk_area_data";

    public static final String ACTION_INIT = "init_action";
    public static final String ACTION_ROLE_ENTER = "enter";
    public static final String ACTION_ROLE_CREATE = "create";
    public static final String ACTION_ROLE_UPGRADE = "up_level";

    /**
     * Company codes run from 1 to 6 with no gaps, and none of them is 0.
     */
    public static final int COMPANY_RASTAR = 1;
    public static final int COMPANY_ETOLINES = 2;
    public static final int COMPANY_VN_WETAPS = 3;
    public static final int COMPANY_GRAVITY = 4;
    public static final int COMPANY_VN_MIS = 5;
    public static final int COMPANY_VN_GAMOTA = 6;

    /**
     * Area values are case-sensitive strings, so "AME" and "ame" are different values when
     * compared with equals.
     */
    public static final String AREA_DEFAULT = "Default";
    public static final String AREA_AMERICA = "AME";
    public static final String AREA_EUROPE = "EURO";

    //登录类型
    public static final int LOGIN_TYPE_GOOGLE = 1;
    /**
     * Login codes run from 1 (Google, just above) to 10 with no gaps. Huawei then jumps to 325,
     * the same number as BIND_TYPE_HUAWEI and the digits of the channel id string CCH_HUAWEI.
     */
    public static final int LOGIN_TYPE_FACEBOOK = 2;
    public static final int LOGIN_TYPE_EMAIL = 3;
    public static final int LOGIN_TYPE_GUEST = 4;
    public static final int LOGIN_TYPE_SILENT = 5;
    public static final int LOGIN_TYPE_CHANNEL = 6;
    public static final int LOGIN_TYPE_ACCOUNT_PWD = 7;
    public static final int LOGIN_TYPE_TWITTER = 8;
    public static final int LOGIN_TYPE_LINE = 9;
    public static final int LOGIN_TYPE_MOBILE = 10;
    public static final int LOGIN_TYPE_HUAWEI = 325; //华为

    //账号绑定渠道类型，几种登录类型并不一样
    public static final int BIND_TYPE_GC  = 1;
    /**
     * Bind codes for the same provider are numbered differently from login codes: Facebook is
     * login 2 but bind 3, email is 3 against 4, Twitter is 8 against 5, Line is 9 against 7, and
     * mobile is 10 against 8. A login code therefore cannot be passed where a bind code is
     * expected without mapping it first.
     */
    public static final int BIND_TYPE_GP  = 2;
    public static final int BIND_TYPE_FB  = 3;
    public static final int BIND_TYPE_EMAIL = 4;
    public static final int BIND_TYPE_TWITTER = 5;
    /**
     * No bind code 6 is defined here; the positive sequence goes from 5 to 7.
     */
    public static final int BIND_TYPE_LINE = 7;
    public static final int BIND_TYPE_MOBILE = 8;
    public static final int BIND_TYPE_DMM_WEB = 9;
    public static final int BIND_TYPE_HUAWEI = 325;

    /**
     * These bind codes and BIND_TYPE_GUEST are negative (-1, -2 and -3), while every provider code
     * above is positive, so a sign test on a bind code separates the two groups.
     */
    public static final int BIND_TYPE_RASTAR = -2;
    public static final int BIND_TYPE_DMM_TRANSFER_CODE = -3;

    public static final int BIND_TYPE_GUEST = -1;

    /**
     * Verification-code purposes are matched by exact string, so both the casing and the
     * underscores matter.
     */
    public static final String VCODE_TYPE_REGISTER      = "register";
    public static final String VCODE_TYPE_LOGIN         = "login";
    public static final String VCODE_TYPE_BIND          = "bind";
    public static final String VCODE_TYPE_CHANGE_PWD    = "change_pwd";
    public static final String VCODE_TYPE_FORGET_PWD    = "forget_pwd";
    public static final String VCODE_TYPE_CHANGE_BIND   = "change_bind";

    /**
     * Asset paths below are built from this folder name with File.separator. That separator is
     * read from the runtime rather than written as a literal, so these paths are not compile-time
     * constants and are computed once, when the class initializes. Where the separator is "/",
     * CONFIG_FILE_NAME becomes "rsdk/rastar_na_config.ini".
     */
    public static final String RSDK_ASSETS_RES_FOLDER = "rsdk";
    public static final String CHANNEL_CONFIG_FILE_NAME = RSDK_ASSETS_RES_FOLDER + File.separator + "rastar_na_channel_config.json";
    public static final String CONFIG_FILE_NAME = RSDK_ASSETS_RES_FOLDER + File.separator + "rastar_na_config.ini";

    public static final String REPORT_LEVEL_CONFIG = RSDK_ASSETS_RES_FOLDER + File.separator + "report_level_config.json";

    /**
     * Production is pay mode 0, so an int left at Java's default value reads as production rather
     * than as a test mode.
     */
    public static final int PAY_OPERATION_MODE_PRODUCT = 0;
    public static final int PAY_OPERATION_MODE_TEST = 1;
    public static final int PAY_OPERATION_MODE_TEST_FAILURE = 2;

    /**
     * Not final, so any code can reassign it, and readers see the current value rather than an
     * inlined copy. It starts as "uinfo", the same text as PARAM_USER_INFO.
     */
    public static String USER_INFO    = "uinfo";        //用户信息

    public static final String PARAM_CCH_PAY_DATA = "cch_pay_data";       //渠道专属参数
    public static final String PARAM_CCH_LOGIN_DATA = "cch_login_data";
    public static final String PARAM_EXTRA_PARAMS = "extra_params";

    public static final String PARAM_PF_TYPE    = "pf_type";
    public static final String PARAM_LINK_URI = "link_uri";

    public static final String PARAM_SERVER_NAME = "server_name";
    public static final String PARAM_SERVER_ID = "server_id";

    public static final String PARAM_FIRST_NAME = "first_name";
    public static final String PARAM_LAST_NAME = "last_name";
    public static final String PARAM_MIDDLE_NAME = "middle_name";

    public static final String PARAM_ACCESS_TOKEN = "access_token";
    public static final String PARAM_OAUTH_TOKEN = "oauth_token";
    public static final String PARAM_OAUTH_TOKEN_SECRET = "oauth_token_secret";
    public static final String PARAM_OPEN_ID = "openid";
    public static final String PARAM_ID_TOKEN = "id_token";
    public static final String PARAM_QRCODE_TOKEN = "qr_code_token";
    public static final String PARAM_NONCE = "nonce";

    public static final String PARAM_SCENE_TYPE = "scene_type";

    public static final String PARAM_USER_ID = "uid";                               //玩家id
    public static final String PARAM_USER_TOKEN = "token";                          //玩家token
    public static final String PARAM_APP_ID = "app_id";                      //游戏g_id
    public static final String PARAM_APP_VER = "app_ver";
    public static final String PARAM_APP_VER_CODE = "app_vercode";
    public static final String PARAM_APP_DEVICE = "app_device";
    /**
     * Constant names and key text differ in places: PARAM_ORDER_SUBJECT holds "app_subject",
     * PARAM_ORDER_AMOUNT holds "order_amt", and PARAM_CP_ORDER_ID holds "app_order_no". Look up
     * the value, not the name, when matching a key.
     */
    public static final String PARAM_ORDER_SUBJECT = "app_subject";
    public static final String PARAM_APP_SUBJECT_ID = "app_subject_id";
    public static final String PARAM_ORDER_AMOUNT = "order_amt";
    public static final String PARAM_CURRENCY = "currency";                                       // 货币
    public static final String PARAM_DEVICE_TYPE = "device_type";               //设备类型
    public static final String PARAM_DEVICE_ID = "device_id";                   // 设备id
    public static final String PARAM_ANDROID_ID = "android_id";
    public static final String PARAM_CCH_ID = "cch_id";
    public static final String PARAM_CP_ORDER_ID = "app_order_no";
    public static final String PARAM_PAY_OPERATION_MODE    = "pay_operation_mode";  //支付模式
    public static final String PARAM_R_ORDER_NO = "r_order_no";
    public static final String PARAM_ORDER_EXTENDS = "app_ext";                 //扩展参数
    public static final String PARAM_SIGN = "sign";
    public static final String PARAM_EN_DATA = "encrypted_data";
    /**
     * Two distinct time keys are kept: "tm" under PARAM_TIME_STAMP and "ts" under
     * PARAM_TIME_MILLISECOND. They are separate entries, and neither one overwrites the other.
     */
    public static final String PARAM_TIME_STAMP = "tm";
    public static final String PARAM_TIME_ZONE = "time_zone";
    public static final String PARAM_TIME_MILLISECOND = "ts";
    public static final String PARAM_RANDOM = "random";
    public static final String PARAM_AREA_CODE = "area_code";
    public static final String PARAM_BIND_TYPE = "bind_type";
    /**
     * The short keys "btype" and "ltype" differ from "bind_type" under PARAM_BIND_TYPE and from
     * "type" under PARAM_LOGIN_TYPE, so each constant names a separate entry.
     */
    public static final String PARAM_B_TYPE = "btype";
    public static final String PARAM_L_TYPE = "ltype";
    public static final String PARAM_UNAME    = "uname";
    /**
     * The value "pwd" is also held by USER_PASSWORD further down.
     */
    public static final String PARAM_PWD          = "pwd";             //密码
    public static final String PARAM_VERIFY_CODE = "vcode";
    public static final String PARAM_BIND_V = "bind_v";
    public static final String PARAM_CAPTCHA_TYPE = "capt_type";
    public static final String PARAM_CAPTCHA_TOKEN = "capt_token";
    public static final String PARAM_NEW_UNAME = "new_uname";
    public static final String PARAM_OLD_PWD = "old_pwd";
    public static final String PARAM_USER_VINFO = "bind_vinfo";
    public static final String PARAM_OLD_EMAIL = "old_email";
    public static final String PARAM_OLD_MOBILE = "old_mobile";
    public static final String PARAM_OLD_AREA_CODE = "old_area_code";
    public static final String PARAM_OLD_BIND_V = "old_bind_v";
    public static final String PARAM_RECEIPT_DATA = "receipt_data"; // 商品信息收据
    public static final String PARAM_RECEIPT_SIGN = "receipt_sign"; // 商品信息签名
    public static final String PARAM_EUSER_REGION = "euser_region";
    public static final String PARAM_PRODUCT_NAME = "product_name";
    public static final String PARAM_PRODUCT_ID = "product_id";
    public static final String PARAM_CODE = "code";
    public static final String PARAM_EMAIL = "email";
    public static final String PARAM_SYS_LANGUAGE = "sys_language";
    public static final String PARAM_CONSUME_CODE = "consume_code";
    public static final String PARAM_MOBILE = "mobile";
    public static final String PARAM_AREA    = "area";
    public static final String PARAM_PLAYER_ID = "player_id";
    public static final String PARAM_ID = "id";
    public static final String PARAM_NAME = "name";
    public static final String PARAM_SDK_VER = "sdk_ver";                 //sdk版本
    /**
     * The key text is just "type", not "login_type" and not the "ltype" of PARAM_L_TYPE.
     */
    public static final String PARAM_LOGIN_TYPE    = "type";
    /**
     * Final, unlike USER_INFO. Both hold "uinfo", but only USER_INFO can be changed at run time.
     */
    public static final String PARAM_USER_INFO = "uinfo";
    public static final String PARAM_ROLE_ID = "role_id";
    public static final String PARAM_ROLE_NAME = "role_name";
    public static final String PARAM_ROLE_LEVEL = "role_level";
    public static final String PARAM_BIZ_REGION = "biz_region";
    public static final String PARAM_DISPLAY_NAME = "display_name";
    public static final String PARAM_IMEI = "imei";
    public static final String PARAM_AD_ID = "ad_id";
    public static final String PARAM_MAC = "mac";
    public static final String PARAM_FREEZE_TYPE = "freeze_type";
    public static final String PARAM_MD_ID = "md_id";
    public static final String PARAM_STATE = "state";
    public static final String PARAM_URL = "url";
    public static final String PARAM_VERSION = "version";

    public static final String PARAM_AGE_GROUP = "age_group";
    public static final String PARAM_QUOTA_TYPE = "quota_type";

    /**
     * These user keys overlap the PARAM_ keys only in part: USER_PASSWORD and PARAM_PWD are both
     * "pwd", and USER_TOKEN and PARAM_USER_TOKEN are both "token". The user id key here is
     * "userid", however, while PARAM_USER_ID is "uid".
     */
    public static final String USER_ID      = "userid";
    public static final String USER_NAME    = "username";
    public static final String USER_PASSWORD = "pwd";
    public static final String USER_TOKEN    = "token";
    public static final String USER_VNAME    = "uservname";
    public static final String USER_GAME_ID    = "game_id";

    /**
     * Kept apart from SDK_ONLINE_VERSION below, which holds "2.0"; updating one leaves the other
     * unchanged.
     */
    public static final String RSDK_VERSION = "5.0.3";
    public static final String DATA_FIRST_INSTALL = "rastar_first_install";
    public static final String DATA_INIT = "data_init";
    public static final String DATA_PREF = "rastar_na_pref";
    /**
     * A String.format pattern with one %s slot. Formatting it with "x" where the separator is "/"
     * yields "rsdk/rastar_default_init_data_x.json", while formatting it with no argument throws
     * MissingFormatArgumentException.
     */
    public static final String DATA_DEFAULT_FILE_NAME_FORMAT = RSDK_ASSETS_RES_FOLDER + File.separator + "rastar_default_init_data_%s.json";

    public static final String SDK_ID = "sdk_id";
    /**
     * Three different version keys exist: "sdkversion" here, "sdk_ver" under PARAM_SDK_VER and
     * "sdk_version" under CONFIG_SDK_VERSION.
     */
    public static final String SDK_VER = "sdkversion";
    public static final String SDK_SPECIAL = "sdk_special";
    public static final String SDK_VISTIOR = "sdk_boolean_visitor";
    public static final String SDK_ONLINE_VERSION = "2.0";
    public static final String SDK_REGION = "sdkregion";
    /**
     * Region codes are two lowercase letters, and they match the suffixes of the RSDKCORE_ channel
     * names only when compared without regard to case.
     */
    public static final String SDK_REGION_HK = "hk";
    public static final String SDK_REGION_KR = "kr";
    public static final String SDK_REGION_JP = "jp";
    public static final String SDK_REGION_EN = "en";
    public static final String SDK_REGION_VN = "vn";

    public static final String SDK_ROLE_INFO = "role_info";
    public static final String SDK_SELF_LOGIN = "sdk_self_login";
    public static final String SDK_FLOAT_SWITCH = "sdk_float_switch";
    public static final String SDK_INIT_FIRSTTIME = "sdk_init_firsttime";
    public static final String SDK_CACHED_INIT_DATA = "sdk_cached_init_data";
    public static final String SDK_RUN_ID = "run_id";
    public static final String SDK_OS = "os";
    public static final String SDK_OS_VER = "os_ver";

    public static final String SDK_PACKAGE_NAME = "package_name";
    public static final String SDK_DEV = "dev";

    public static final String SDK_WPI = "wpi";
    public static final String SDK_HPI = "hpi";
    public static final String SDK_NET = "net";

    /**
     * Not final, so its value "appkey" can be replaced at run time. It also differs from
     * "app_key", the value held by CONFIG_APP_KEY and GAME_APPKEY.
     */
    public static String APPKEY        = "appkey";
    public static final String MODULE_CORE = "CORE";
    public static final String MODULE_SHARE = "SHARE";
    public static final String MODULE_PAY = "PAY";
    public static final String MODULE_AD = "AD";
    public static final String MODULE_TRACK = "TRACK";
    public static final String MODULE_PUSH = "PUSH";
    public static final String MODULE_USER = "USER";
    public static final String MODULE_API = "API";
    public static final String MODULE_BBS = "BBS";

    public static final String CONFIG_SDK_VERSION         = "sdk_version";
    /**
     * Config keys mix naming styles ("Appflyer_key", "init_url", "Debug_Switch",
     * "enableAreaSelect"), and a lookup must reproduce each one exactly, including its capital
     * letters.
     */
    public static final String CONFIG_SDK_APPFLYER_KEY         = "Appflyer_key";
    public static final String CONFIG_SDK_INIT_URL         = "init_url";
    public static final String CONFIG_SDK_DEBUG_SWITCH     = "Debug_Switch";
    public static final String CONFIG_SDK_ENABLE_AREA_SELECT     = "enableAreaSelect";
    public static final String CONFIG_SDK_AUTO_LOGIN     = "autoLogin";
    public static final String CONFIG_SDK_AUTO_SHOW_FLOW_BALL     = "autoShowFlowBall";

    /**
     * The values here equal those of PARAM_CCH_ID, CONFIG_MD_ID and PARAM_MD_ID, so all of these
     * names resolve to the same entry in a keyed store.
     */
    public static final String CONFIG_CCH_ID         = "cch_id";
    public static final String CONFIG_GAME_QUEUE_UP_ENABLED = "game_queue_up_enabled";
    public static final String CONFIG_AGE_CHECK_ENABLED  = "age_check_enabled";
    public static final String CONFIG_MD_ID          = "md_id";
    public static final String CONFIG_PAY_CURRENCY_LIMIT_DATA  = "pay_currency_limit_data";
    public static final String CONFIG_COMPANY        = "company";
    public static final String CONFIG_APP_ID     = "app_id";
    public static final String CONFIG_APP_KEY          = "app_key";
    public static final String CONFIG_ENABLE_PHONE_BIND  = "enablePhoneBind";
    public static final String CONFIG_ENABLE_PHONE_LOGIN  = "enablePhoneLogin";
    public static final String CONFIG_ENABLE_AUTO_GUEST_REGISTER    = "enableAutoGuestRegister";

    public static final String CONFIG_BIND_REWARD    = "bind_reward";
    public static final String CONFIG_ONLY_HUAWEI_LOGIN    = "only_huawei_login";
    public static final String CONFIG_ONLY_THIRD_PAY = "onlyThirdPay";

    /**
     * GAME_GID, GAME_APPKEY, GAME_CCH_ID and GAME_MD_ID repeat the values of CONFIG_APP_ID,
     * CONFIG_APP_KEY, CONFIG_CCH_ID and CONFIG_MD_ID exactly.
     */
    public static final String GAME_GID              = "app_id";
    public static final String GAME_APPKEY           = "app_key";
    public static final String GAME_CCH_ID           = "cch_id";
    public static final String GAME_MD_ID            = "md_id";

    //first install
    public static String FIRST_INSTALL = "first_install";

    /**
     * Both platform type values are non-final and use hyphens, unlike the snake_case keys
     * elsewhere in this class.
     */
    public static String PF_TYPE_SY_SDK = "sy-sdk";
    public static String PF_TYPE_PC     = "pc-sdk";

    public static final String SDK_DEBUG_S = "debug";

    // cch ids
    public static final String CCH_LEIDIAN = "829";
    /**
     * Channel ids are stored as numeric strings, not ints, so compare them with equals; CCH_HUAWEI
     * equals the int Huawei codes only after Integer.parseInt turns "325" into 325.
     */
    public static final String CCH_ONESTORE = "217";
    public static final String CCH_OPPO = "253";
    public static final String CCH_XIAOMI = "181";
    public static final String CCH_SAMSUNG = "145";
    public static final String CCH_QIPA_ZHANGYU_HK = "577";
    public static final String CCH_QIPA_YANXING_HK = "541";
    public static final String CCH_QIPA_KR = "505";
    public static final String CCH_DMM = "361";
    public static final String CCH_HUAWEI = "325";

    // channel names
    public static final String CHANNEL_LEIDIAN = "LEIDIAN";
    /**
     * Channel names are uppercase with underscores. The RSDKCORE_ names end in KR, JP, EN, HK or
     * VN, which are the SDK_REGION_ values in upper case.
     */
    public static final String CHANNEL_SAMSUNG = "SAMSUNG";
    public static final String CHANNEL_ONESTORE = "ONESTORE";
    public static final String CHANNEL_OPPO = "OPPO";
    public static final String CHANNEL_XIAOMI = "XIAOMI";
    public static final String CHANNEL_GOOGLE = "GOOGLE";
    public static final String CHANNEL_FACEBOOK = "FACEBOOK";
    public static final String CHANNEL_TWITTER = "TWITTER";
    public static final String CHANNEL_LINE = "LINE";
    public static final String CHANNEL_APPSFLYER = "APPSFLYER";
    public static final String CHANNEL_LIVEOPS = "LIVEOPS";
    public static final String CHANNEL_TIKTOK = "TIKTOK";
    public static final String CHANNEL_NAVER = "NAVER";
    public static final String CHANNEL_NAVER_GAME = "NAVER_GAME";
    public static final String CHANNEL_RSDKCORE_KR = "RSDKCORE_KR";
    public static final String CHANNEL_RSDKCORE_JP = "RSDKCORE_JP";
    public static final String CHANNEL_RSDKCORE_EN = "RSDKCORE_EN";
    public static final String CHANNEL_IRONSOURCE = "IRONSOURCE";
    public static final String CHANNEL_RSDKCORE_HK = "RSDKCORE_HK";
    public static final String CHANNEL_RSDKCORE_VN = "RSDKCORE_VN";
    public static final String CHANNEL_FIREBASE = "FIREBASE";
    public static final String CHANNEL_DMM = "DMM";
    public static final String CHANNEL_QIPA_KR = "QIPA_KR";
    public static final String CHANNEL_QIPA_ZHANGYU_HK = "QIPA_ZHANGYU_HK";
    public static final String CHANNEL_QIPA_YANXING_HK = "QIPA_YANXING_HK";
    public static final String CHANNEL_HUAWEI = "HUAWEI";

    /**
     * These device keys carry a "device_" prefix, so "device_imei" and "device_mac" are separate
     * from PARAM_IMEI "imei" and PARAM_MAC "mac".
     */
    public static final String SDK_DEVICE_MAC   = "device_mac";
    public static final String SDK_DEVICE_IMEI = "device_imei";
    public static final String SDK_DEVICE_BRAND = "device_brand";
    public static final String SDK_DEVICE_MODEL = "device_model";

    @Deprecated
    public static final String ERROR_PAY = "error_pay";
    @Deprecated
    public static final String ERROR_SHARE = "error_share";
    @Deprecated
    public static final String ERROR_SWITCH = "error_switch";
    @Deprecated
    public static final String ERROR_LOGIN = "error_login";
    @Deprecated
    public static final String ERROR_BIND = "error_bind";
    @Deprecated
    public static final String ERROR_INIT = "error_init";
    @Deprecated
    public static final String ERROR_DELETE = "error_delete";

    public static final String SDK_ACTION = "action";
    public static final String SDK_ERROR_MSG = "error_msg";

    public static final String OTHERSDK_REYUN_APPKEY = "reyun_appkey";

    //role info
    public static final String ROLEINFO_ROLE_ID = "roleId";
    /**
     * Role info keys are camelCase, unlike the snake_case PARAM_ROLE_ID, PARAM_ROLE_NAME and
     * PARAM_SERVER_ID. Note that ROLEINFO_CREATETIME is all lowercase, "createtime".
     */
    public static final String ROLEINFO_ROLE_NAME = "roleName";
    public static final String ROLEINFO_ROLE_LEVEL    = "roleLevel";
    public static final String ROLEINFO_SERVER_NAME = "serverName";
    public static final String ROLEINFO_SERVER_ID    = "serverId";
    public static final String ROLEINFO_VIP = "vip";
    public static final String ROLEINFO_EXTRA   = "extra";
    public static final String ROLEINFO_BALANCE = "balance";
    public static final String ROLEINFO_PARTYNAME    = "partyName";
    public static final String ROLEINFO_CREATETIME = "createtime";
    public static final String ROLEINFO_ROLE_PAY = "rolePay";
    public static final String ROLEINFO_ACCOUNT_PAY = "accountPay";
    /**
     * Holds "payCurrency", which is distinct from the "currency" key under PARAM_CURRENCY.
     */
    public static final String ROLEINFO_PAY_CURRENCY = "payCurrency";

}
