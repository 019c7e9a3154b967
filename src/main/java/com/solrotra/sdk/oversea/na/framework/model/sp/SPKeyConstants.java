/*
 * Holds the string constants that other code uses as storage keys and store names, so every writer
 * and reader of an entry spells it the same way. Changing a constant's value changes the key
 * itself, so data kept under the old text is no longer found through it.
 */
package com.solrotra.sdk.oversea.na.framework.model.sp;

public class SPKeyConstants {
    public static final String RS_DEV = "dev";
    public static final String RS_SDK_CONFIG = "rs_sdk_config";
    public static final String RS_ACCOUNT_INFO = "account_info";
    public static final String RS_ACCOUNT_DATA = "rs_account_data";
    public static final String RS_AD_ID = "ad_id";
    public static final String RS_MAC = "rs_mac";
    public static final String RS_IMEI = "rs_imei";
    public static final String RS_COMMON_DATA_PREF = "rastar_na_pref";
    public static final String RS_KEY_SDK_REGION = "rs_sdk_region";
    /**
     * Keys are compared exactly: this one ends in an uppercase X while the Y key ends in a
     * lowercase y.
     */
    public static final String RS_FLOAT_BALL_X = "rs_float_ball_X";
    public static final String RS_FLOAT_BALL_Y = "rs_float_ball_y";
    public static final String RS_FLOAT_BALL_FIRST_X = "rs_float_ball_first_x";
    public static final String RS_FLOAT_BALL_FIRST_Y = "rs_float_ball_first_y";
    public static final String RS_FIREBASE_TOKEN ="firebase_token";
    public static final String RS_FIREBASE_TOKEN_REFRESHED ="firebase_token_refreshed";
    public static final String RS_APP_DEV = "app_dev";
    public static final String RS_GET_AD_ID_CALLED = "is_get_ad_id_called";
    public static final String RS_MOBILE_AREA_CODE_DATA = "mobile_area_code_data";
    public static final String RS_KEY_KR_AGREEMENTS_RESULT_PREFIX = "kr_agreements_";
    public static final String RS_KEY_CHECK_HOST_FAILED_TIMES= "rs_check_host_failed_times";
}
