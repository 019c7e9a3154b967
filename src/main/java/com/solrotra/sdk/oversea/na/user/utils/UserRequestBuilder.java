/*
 * Turns call arguments into the flat string map that one user request sends. Every builder starts
 * from tokenParams, then may add device fields (putDevice), the logged-in account (putAccount),
 * the contents of a Bundle (putBundle), its own fixed keys and, for some, the caller's extra map
 * as one JSON value. All writes go through put, so no value in a returned map is null. Since a
 * HashMap put replaces an earlier value under the same key, the order of these steps decides which
 * source wins when keys clash.
 */
package com.solrotra.sdk.oversea.na.user.utils;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.google.gson.Gson;
import com.solrotra.sdk.library.utils.AppUtils;
import com.solrotra.sdk.library.utils.DeviceUtils;
import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.framework.common.SDKConstants;
import com.solrotra.sdk.oversea.na.framework.model.sp.SPHelper;
import com.solrotra.sdk.oversea.na.framework.utils.SDKDeviceUtils;
import com.solrotra.sdk.oversea.na.framework.utils.SDKUtils;
import com.solrotra.sdk.oversea.na.user.RastarSdkUser;
import com.solrotra.sdk.oversea.na.user.entity.AccountInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the request parameters of the user requests in UserApiUtils. Each request carries the
 * common token set (tm, token, cch_id, app_id, md_id, time_zone, sys_language, nonce, version);
 * login and register requests add the device, account requests the logged-in account. A null
 * value is sent as "", since the signing trims every value.
 */
public class UserRequestBuilder {

    /**
     * Only static builders; no instance is ever made.
     */
    private UserRequestBuilder() {
    }

    /**
     * The whole channelValues map is serialised by Gson into a single parameter, so its keys never
     * become top-level parameters; a null map becomes the JSON text "null".
     */
    public static HashMap<String, String> buildChannelLoginParams(Context context, Map<String, String> channelValues, String token) {
        HashMap<String, String> params = tokenParams(token);
        putDevice(context, params);
        put(params, SDKConstants.PARAM_CCH_LOGIN_DATA, new Gson().toJson(channelValues));
        return params;
    }

    /**
     * The bundle holds the platform's login data (id_token, ...), copied as it is.
     */
    public static HashMap<String, String> buildLoginParams(Context context, Bundle bundle, String token, int loginType,
                                                           Map<String, String> requestValues) {
        // Bundle keys come after the device and token keys and can replace them on a clash, while
        // login type is written after the bundle so the bundle cannot override it; extras go last
        // as one JSON value.
        HashMap<String, String> params = tokenParams(token);
        putDevice(context, params);
        putBundle(params, bundle);
        put(params, SDKConstants.PARAM_LOGIN_TYPE, String.valueOf(loginType));
        putExtra(params, requestValues);
        return params;
    }

    public static HashMap<String, String> buildBindGuestUnameParams(Context context, String token, String uname, String pwd) {
        // The guest is named by the current account's uinfo and access token, added before the new
        // user name and password.
        HashMap<String, String> params = tokenParams(token);
        putAccount(params);
        put(params, SDKConstants.PARAM_UNAME, uname);
        put(params, SDKConstants.PARAM_PWD, pwd);
        return params;
    }

    public static HashMap<String, String> buildResetEmailPasswordParams(String account, String pwd, String token) {
        // Carries no device and no account fields, only the email and the new password on top of
        // the common set.
        HashMap<String, String> params = tokenParams(token);
        put(params, SDKConstants.PARAM_EMAIL, account);
        put(params, SDKConstants.PARAM_PWD, pwd);
        return params;
    }

    public static HashMap<String, String> buildGuestRegisterParams(Context context, String token, Map<String, String> requestValues) {
        // Device fields plus the optional extras; no account is attached.
        HashMap<String, String> params = tokenParams(token);
        putDevice(context, params);
        putExtra(params, requestValues);
        return params;
    }

    /**
     * The bundle holds what the bind or login sends (bind_v, id_token, ...); paramType is the bind
     * type.
     */
    public static HashMap<String, String> buildBundleParams(Context context, Bundle bundle, String token, int paramType) {
        // The account keys come before the bundle, so a bundle key of the same name would replace
        // them; bind type is written last, so paramType 4 always arrives as "4" whatever the
        // bundle holds.
        HashMap<String, String> params = tokenParams(token);
        putDevice(context, params);
        putAccount(params);
        putBundle(params, bundle);
        put(params, SDKConstants.PARAM_BIND_TYPE, String.valueOf(paramType));
        return params;
    }

    public static HashMap<String, String> buildAccountRegisterParams(Context context, String token, String account, String pwd,
                                                                     Map<String, String> ext) {
        // The account name goes under the user-name key, unlike the email registers, which use the
        // email key.
        HashMap<String, String> params = tokenParams(token);
        putDevice(context, params);
        put(params, SDKConstants.PARAM_UNAME, account);
        put(params, SDKConstants.PARAM_PWD, pwd);
        putExtra(params, ext);
        return params;
    }

    public static HashMap<String, String> buildSendCodeParams(String account, String token, String scene) {
        // The account argument is sent under the email key, with the scene saying what the code is
        // for.
        HashMap<String, String> params = tokenParams(token);
        put(params, SDKConstants.PARAM_EMAIL, account);
        put(params, SDKConstants.PARAM_SCENE_TYPE, scene);
        return params;
    }

    /**
     * @param captchaToken the captcha token, when a captcha was passed
     */
    public static HashMap<String, String> buildSendMobileVcodeParams(String token, String areaCode, String mobile, String scene,
                                                                     String captchaToken) {
        // A null captchaToken still puts the key, with the value "".
        HashMap<String, String> params = tokenParams(token);
        put(params, SDKConstants.PARAM_AREA_CODE, areaCode);
        put(params, SDKConstants.PARAM_MOBILE, mobile);
        put(params, SDKConstants.PARAM_SCENE_TYPE, scene);
        put(params, SDKConstants.PARAM_CAPTCHA_TOKEN, captchaToken);
        return params;
    }

    public static HashMap<String, String> buildEmailRegisterParams(Context context, String token, String account, String pwd,
                                                                   String code, String scene, Map<String, String> ext) {
        HashMap<String, String> params = tokenParams(token);
        putDevice(context, params);
        put(params, SDKConstants.PARAM_EMAIL, account);
        put(params, SDKConstants.PARAM_PWD, pwd);
        put(params, SDKConstants.PARAM_VERIFY_CODE, code);
        put(params, SDKConstants.PARAM_SCENE_TYPE, scene);
        putExtra(params, ext);
        return params;
    }

    public static HashMap<String, String> buildAccountEmailRegParams(Context context, String token, String account, String pwd,
                                                                     String code, String scene, Map<String, String> ext) {
        // Builds exactly the same map as buildEmailRegisterParams.
        return buildEmailRegisterParams(context, token, account, pwd, code, scene, ext);
    }

    /**
     * @param account the email (type 4) or "area-mobile" (type 8)
     */
    public static HashMap<String, String> buildVerifyBindEmailParams(String account, String token, String scene, int type) {
        // The account goes under the bind-value key and the int type as its decimal string, e.g. 8
        // becomes "8".
        HashMap<String, String> params = tokenParams(token);
        put(params, SDKConstants.PARAM_BIND_V, account);
        put(params, SDKConstants.PARAM_SCENE_TYPE, scene);
        put(params, SDKConstants.PARAM_BIND_TYPE, String.valueOf(type));
        return params;
    }

    public static HashMap<String, String> buildVerifyMobileVcodeParams(String token, String account, String verifyCode, String type,
                                                                       String action) {
        // The type argument is sent under the scene-type key and action under SDK_ACTION.
        HashMap<String, String> params = tokenParams(token);
        put(params, SDKConstants.PARAM_BIND_V, account);
        put(params, SDKConstants.PARAM_VERIFY_CODE, verifyCode);
        put(params, SDKConstants.PARAM_SCENE_TYPE, type);
        put(params, SDKConstants.SDK_ACTION, action);
        return params;
    }

    public static HashMap<String, String> buildVerifyEmailCodeParams(String account, String verifyCode, String token, String type) {
        HashMap<String, String> params = tokenParams(token);
        put(params, SDKConstants.PARAM_EMAIL, account);
        put(params, SDKConstants.PARAM_VERIFY_CODE, verifyCode);
        put(params, SDKConstants.PARAM_SCENE_TYPE, type);
        return params;
    }

    public static HashMap<String, String> buildMobileFormatParams(String mobile, String areaCode, String type, String token) {
        // Only the number, its area code and the scene join the common set; no device or account.
        HashMap<String, String> params = tokenParams(token);
        put(params, SDKConstants.PARAM_MOBILE, mobile);
        put(params, SDKConstants.PARAM_AREA_CODE, areaCode);
        put(params, SDKConstants.PARAM_SCENE_TYPE, type);
        return params;
    }

    public static HashMap<String, String> buildBindEmailWithUnameParams(String token, String account, String password, String code,
                                                                        String newAccount) {
        // The account keys go first, then the email, password, code and the new user name under
        // its own key.
        HashMap<String, String> params = tokenParams(token);
        putAccount(params);
        put(params, SDKConstants.PARAM_EMAIL, account);
        put(params, SDKConstants.PARAM_PWD, password);
        put(params, SDKConstants.PARAM_VERIFY_CODE, code);
        put(params, SDKConstants.PARAM_NEW_UNAME, newAccount);
        return params;
    }

    public static HashMap<String, String> buildChangeEmailPasswordParams(String account, String pwd, String token) {
        // Starts from the reset map (email and password) and only adds the account keys, which
        // share no key with it.
        HashMap<String, String> params = buildResetEmailPasswordParams(account, pwd, token);
        putAccount(params);
        return params;
    }

    public static HashMap<String, String> buildChangePasswordParams(String token, String oldPwd, String pwd) {
        HashMap<String, String> params = tokenParams(token);
        putAccount(params);
        put(params, SDKConstants.PARAM_OLD_PWD, oldPwd);
        put(params, SDKConstants.PARAM_PWD, pwd);
        return params;
    }

    public static HashMap<String, String> buildChangePasswordByMobileParams(String pwd, String verifyCode, String token) {
        // No account and no email: only the new password and the verify code join the common set.
        HashMap<String, String> params = tokenParams(token);
        put(params, SDKConstants.PARAM_PWD, pwd);
        put(params, SDKConstants.PARAM_VERIFY_CODE, verifyCode);
        return params;
    }

    public static HashMap<String, String> buildChangeUnameParams(String account, String token) {
        HashMap<String, String> params = tokenParams(token);
        putAccount(params);
        put(params, SDKConstants.PARAM_NEW_UNAME, account);
        return params;
    }

    public static HashMap<String, String> buildCheckUnameParams(String uname, String token) {
        // The name to check goes under the user-name key with no account attached.
        HashMap<String, String> params = tokenParams(token);
        put(params, SDKConstants.PARAM_UNAME, uname);
        return params;
    }

    public static HashMap<String, String> buildCheckBoundEmailParams(Context context, String token, String account) {
        // The account argument is sent under the user-name key, not the email key.
        HashMap<String, String> params = tokenParams(token);
        put(params, SDKConstants.PARAM_UNAME, account);
        return params;
    }

    /**
     * The bundle holds the new bind value and the old one (bind_v, old_bind_v, ...).
     */
    public static HashMap<String, String> buildChangeBindParams(Bundle bundle, String token, int bindType) {
        // Account, then the bundle's new and old values, then the bind type, which the bundle
        // therefore cannot override.
        HashMap<String, String> params = tokenParams(token);
        putAccount(params);
        putBundle(params, bundle);
        put(params, SDKConstants.PARAM_BIND_TYPE, String.valueOf(bindType));
        return params;
    }

    public static HashMap<String, String> buildUnfreezeParams(String token, String openId, int pfType) {
        // The open id is passed in and sent as given instead of being read from the logged-in
        // account, with the platform type as its decimal string.
        HashMap<String, String> params = tokenParams(token);
        put(params, SDKConstants.PARAM_OPEN_ID, openId);
        put(params, SDKConstants.PARAM_PF_TYPE, String.valueOf(pfType));
        return params;
    }

    public static HashMap<String, String> buildThawParams(String token) {
        // Only the common set plus the logged-in account; buildQueueUpConfigParams builds the same
        // map.
        HashMap<String, String> params = tokenParams(token);
        putAccount(params);
        return params;
    }

    public static HashMap<String, String> buildQueueUpConfigParams(String token) {
        HashMap<String, String> params = tokenParams(token);
        putAccount(params);
        return params;
    }

    public static HashMap<String, String> buildSilentLoginParams(Context context, String token, Map<String, String> requestValues) {
        // Same shape as buildGuestRegisterParams: device fields plus the optional extras as one
        // JSON value.
        HashMap<String, String> params = tokenParams(token);
        putDevice(context, params);
        putExtra(params, requestValues);
        return params;
    }

    public static HashMap<String, String> buildAccountLoginParams(Context context, String token, String account, String pwd) {
        // Device fields with the account name under the user-name key and the password.
        HashMap<String, String> params = tokenParams(token);
        putDevice(context, params);
        put(params, SDKConstants.PARAM_UNAME, account);
        put(params, SDKConstants.PARAM_PWD, pwd);
        return params;
    }

    private static HashMap<String, String> tokenParams(String token) {
        // Returns a fresh map on each call, which the caller then owns and fills. The timestamp
        // and nonce are taken at build time, so two maps built for the same request differ in
        // both, and a map held back before sending keeps its build-time stamp.
        RastarSdkCore core = RastarSdkCore.getInstance();
        HashMap<String, String> params = new HashMap<>();
        put(params, SDKConstants.PARAM_TIME_STAMP, String.valueOf(SDKUtils.getTimeStamp()));
        put(params, SDKConstants.PARAM_USER_TOKEN, token);
        put(params, SDKConstants.PARAM_CCH_ID, core.getCCHID());
        put(params, SDKConstants.PARAM_APP_ID, core.getAppID());
        put(params, SDKConstants.PARAM_MD_ID, core.getMDID());
        put(params, SDKConstants.PARAM_TIME_ZONE, SDKUtils.getTimeZoneID());
        put(params, SDKConstants.PARAM_SYS_LANGUAGE, core.getLanguageCode());
        // The nonce is asked for with the argument 12.
        put(params, SDKConstants.PARAM_NONCE, SDKUtils.getNonce(12));
        // The version is the fixed string "1.0" for every request.
        put(params, SDKConstants.PARAM_VERSION, "1.0");
        return params;
    }

    private static void putDevice(Context context, HashMap<String, String> params) {
        // Device id, Android id and the stored ad id come first, then the app's version name and
        // code and the SDK version, the fixed device type "1", and the brand and model.
        put(params, SDKConstants.PARAM_DEVICE_ID, SDKDeviceUtils.getSDKDeviceId(context));
        put(params, SDKConstants.PARAM_ANDROID_ID, DeviceUtils.getAndroidID(context));
        // Reads "ad_id" from the "rs_sdk_config" store; when nothing is stored the value is "", so
        // the key is always present.
        put(params, SDKConstants.PARAM_AD_ID, SPHelper.newInstance(context, "rs_sdk_config").getString("ad_id", ""));
        put(params, SDKConstants.PARAM_APP_VER, AppUtils.getAppVersionName(context));
        // The version code is an int turned into its decimal string.
        put(params, SDKConstants.PARAM_APP_VER_CODE, String.valueOf(AppUtils.getAppVersionCode(context)));
        put(params, SDKConstants.PARAM_SDK_VER, RastarSdkCore.getInstance().getSDKVersion());
        put(params, SDKConstants.PARAM_DEVICE_TYPE, "1");
        put(params, SDKConstants.SDK_DEVICE_BRAND, Build.BRAND);
        put(params, SDKConstants.SDK_DEVICE_MODEL, DeviceUtils.getModel());
    }

    /**
     * Adds the logged-in account, if any.
     */
    private static void putAccount(HashMap<String, String> params) {
        // Read at build time, so a map built before login or after logout carries whatever account
        // is current at that moment.
        AccountInfo accountInfo = RastarSdkUser.getInstance().getAccountInfo();
        // With no account both keys are left out entirely rather than sent as "".
        if (accountInfo != null) {
            put(params, SDKConstants.PARAM_USER_INFO, accountInfo.getUinfo());
            put(params, SDKConstants.PARAM_ACCESS_TOKEN, accountInfo.getAccess_token());
        }
    }

    private static void putBundle(HashMap<String, String> params, Bundle bundle) {
        if (bundle == null) {
            return;
        }
        // Each key of the bundle becomes a parameter under the same name, so the bundle's key
        // names must match what the request expects.
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            // String.valueOf turns non-string values into text, e.g. an Integer 8 becomes "8"; a
            // null value ends up as "" through put.
            put(params, key, value == null ? null : String.valueOf(value));
        }
    }

    private static void putExtra(HashMap<String, String> params, Map<String, String> extra) {
        // A null or empty extra map adds no key at all; a map such as a=1 is sent as the single
        // JSON value {"a":"1"}.
        if (extra != null && !extra.isEmpty()) {
            put(params, SDKConstants.PARAM_EXTRA_PARAMS, new Gson().toJson(extra));
        }
    }

    private static void put(HashMap<String, String> params, String key, String value) {
        // Replaces null with "", so the key is still sent and every value in the map is a non-null
        // string.
        params.put(key, value == null ? "" : value);
    }
}
