/*
 * Backs the account freeze page: it builds the page URL from core SDK values, signs parameter sets
 * that the page passes in, decodes user info, and runs third-party re-verification and captcha
 * checks. Each result goes back through the view. The presenter keeps no state beyond the activity
 * and view it is given, and both are fixed at construction. Channel verification is an
 * asynchronous chain: the platform's own login runs first, then a server login by channel code.
 * The view hears the outcome only from the later step, or from error paths.
 */
package com.solrotra.sdk.oversea.na.user.delete;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.solrotra.sdk.library.utils.EncryptUtils;
import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.core.RSComponentFactory;
import com.solrotra.sdk.oversea.na.core.RSModelBridge;
import com.solrotra.sdk.oversea.na.core.RSProperties;
import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrl;
import com.solrotra.sdk.oversea.na.framework.utils.SDKUtils;
import com.solrotra.sdk.oversea.na.module.captcha.CaptchaCallback;
import com.solrotra.sdk.oversea.na.module.captcha.CaptchaManager;
import com.solrotra.sdk.oversea.na.track.RastarSdkTrack;
import com.solrotra.sdk.oversea.na.user.RSAbsUser;
import com.solrotra.sdk.oversea.na.user.RastarSdkUser;
import com.solrotra.sdk.oversea.na.user.entity.AccountInfo;
import com.solrotra.sdk.oversea.na.user.utils.AccountInfoParser;
import com.solrotra.sdk.oversea.na.user.utils.UserApiUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FreezeAccountPresenterImpl implements DeleteAccountContract.DeleteAccountPresenter {

    private final Activity activity;
    private final DeleteAccountContract.DeleteAccountView view;

    public FreezeAccountPresenterImpl(Activity activity, DeleteAccountContract.DeleteAccountView view) {
        this.activity = activity;
        this.view = view;
    }

    /**
     * Maps a platform name to the numeric channel code that loginWithType takes. Matching is exact
     * and case-sensitive, so "google" or null gives -1.
     */
    private int channelCodeOf(String channelName) {
        if ("GOOGLE".equals(channelName)) {
            return 2;
        } else if ("FACEBOOK".equals(channelName)) {
            return 3;
        } else if ("TWITTER".equals(channelName)) {
            return 5;
        } else if ("LINE".equals(channelName)) {
            return 7;
        } else if ("HUAWEI".equals(channelName)) {
            return 325;
        }
        return -1;
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {

    }

    @Override
    public String getUserParams(String content) {
        // Reads decodeUinfo from the JSON content and passes it to SDKUtils.decodeSpecial. A
        // missing or empty value returns an empty string. Any exception, such as malformed JSON,
        // is logged and also gives an empty string, so the caller never sees a throw.
        try {
            JSONObject object = new JSONObject(content);
            String uinfo = object.optString("decodeUinfo");

            if (TextUtils.isEmpty(uinfo)) {
                return "";
            }
            return SDKUtils.decodeSpecial(uinfo);
        } catch (Exception ex) {
            LogUtils.e("解密uinfo出错了： " + ex.getMessage());
            return "";
        }
    }

    @Override
    public void startChannelVerify(String platform) {
        // A null component means the game has no user component for this platform. The call then
        // only logs and tracks the error and returns without starting a login, and nothing reaches
        // the view.
        final RSAbsUser user = (RSAbsUser) RSComponentFactory.createComponent(platform, "USER");
        if(user == null) {
            String errorMsg = String.format("当前游戏不支持的第三方验证方式：%s", platform);
            LogUtils.w(errorMsg);
            RastarSdkTrack.getInstance().trackingError("freezeAccount", null,
                    "freezeAccount-verify", "Not supported platform: " + platform,
                    "parameter-error", null, null, null, null);
            return;
        }
        user.login(activity, null, new RastarCallback() {
            @Override
            public void onResult(RastarResult result) {
                switch (result.code) {
                    // Code 2001 carries the platform's login data as a JSON object in result.data.
                    // Each entry is copied into the Bundle as a string, so keys and values are
                    // cast to String.
                    case 2001:
                        Gson gson = new Gson();
                        try {
                            Map data = gson.fromJson(result.data,
                                    new TypeToken<Map>(){}.getType());
                            Bundle param = new Bundle();
                            for (Object item : data.entrySet()) {
                                Map.Entry entry = (Map.Entry) item;
                                param.putString((String) entry.getKey(), (String) entry.getValue());
                            }
                            // The platform name becomes its channel code here, e.g. FACEBOOK
                            // becomes 3. An unmapped name sends -1.
                            UserApiUtils.loginWithType(activity, channelCodeOf(platform), param, false,
                                    null, new RastarCallback() {
                                @Override
                                public void onResult(RastarResult result) {
                                    // Only code 200 with account info that parses to non-null
                                    // reaches the view. A null parse ends the chain with nothing
                                    // shown.
                                    if (200 == result.code) {
                                        AccountInfo accountInfo = AccountInfoParser.parse(result.data);
                                        if (accountInfo != null) {
                                            try {
                                                // The view receives a JSON string holding just the
                                                // u_info and access_token of the new login.
                                                JSONObject object = new JSONObject();
                                                object.put("u_info", accountInfo.getUinfo());
                                                object.put("access_token", accountInfo.getAccess_token());

                                                view.onChannelLoginResult(platform, object.toString());
                                            } catch (Exception ex) {
                                                LogUtils.e(ex.toString());
                                                view.showMessage(ex.getMessage());
                                            }
                                        }
                                    } else {
                                        LogUtils.d(String.format("登录 %s 平台账号失败，%s", platform, result.msg));
                                    }
                                }
                            });
                        } catch (JsonSyntaxException ex) {
                            // Malformed platform data shows the SDK's common error text rather
                            // than the parser's message.
                            LogUtils.e(String.format("Login %s failed: get platform data failed!", platform));
                            view.showMessage(RastarSdkCore.getInstance().getCommonErrorMsg(activity));
                        }
                        break;
                    // Code 2003 is logged as a user cancel, and nothing is shown.
                    case 2003:
                        LogUtils.d(String.format("User cancel to login %s", platform));
                        break;
                    // Any other code is both logged and shown to the user as result.msg.
                    default:
                        LogUtils.e(result.msg);
                        view.showMessage(result.msg);
                        break;
                }
            }
        });
    }

    @Override
    public String getPageUrl() {
        // Keys are appended in alphabetical order with their values as returned, without encoding.
        // Because nonce and tm come fresh on each call, every URL differs.
        String urlContent = "";
        StringBuilder sb = new StringBuilder();
        sb.append("app_id="); sb.append(RastarSdkCore.getInstance().getAppID());
        sb.append("&cch_id="); sb.append(RastarSdkCore.getInstance().getCCHID());
        sb.append("&device_id="); sb.append(RastarSdkCore.getInstance().getSDKDeviceId());
        sb.append("&md_id="); sb.append(RastarSdkCore.getInstance().getMDID());
        sb.append("&nonce="); sb.append(SDKUtils.getNonce(12));
        sb.append("&sdkInterfaceType="); sb.append(getSdkInterfaceType());
        sb.append("&sdk_ver="); sb.append(RastarSdkCore.getInstance().getSDKVersion());
        sb.append("&sys_language="); sb.append(RastarSdkCore.getInstance().getLanguageCode());
        sb.append("&time_zone="); sb.append(SDKUtils.getTimeZoneID());
        sb.append("&tm="); sb.append(SDKUtils.getTimeStamp());
        sb.append("&uinfo="); sb.append(getUinfo());
        sb.append("&version="); sb.append("1.0");
        urlContent = sb.toString();

        // The base page may already carry a query. In that case the parameters join with & instead
        // of a second ?.
        if (ApiUrl.API_LOGOUT_ACCOUNT_PAGE.contains("?")) {
            urlContent = ApiUrl.API_LOGOUT_ACCOUNT_PAGE + "&" + urlContent;
        } else {
            urlContent = ApiUrl.API_LOGOUT_ACCOUNT_PAGE + "?" + urlContent;
        }
        return urlContent;
    }

    /**
     * With no account, uinfo is empty and the query ends in "uinfo=" with no value.
     */
    private String getUinfo() {
        AccountInfo accountInfo = RastarSdkUser.getInstance().getAccountInfo();
        if (accountInfo == null)    return "";
        return accountInfo.getUinfo();
    }

    /**
     * Maps the model bridge's region to an interface type name. A null bridge or an unlisted
     * region gives an empty string.
     */
    private String getSdkInterfaceType() {
        String sdkInterfaceType = "";
        RSModelBridge modelBridge = RastarSdkCore.getInstance().getModelBridge();
        if (modelBridge == null)    return sdkInterfaceType;

        String sdkRegion = modelBridge.getSdkRegion();
        if ("en".equals(sdkRegion)) {
            sdkInterfaceType = "WesternSDK";
        } else if ("hk".equals(sdkRegion)) {
            sdkInterfaceType = "HongKongSDK";
        } else if ("jp".equals(sdkRegion)) {
            sdkInterfaceType = "JanpanSDK";
        } else if ("kr".equals(sdkRegion)) {
            // Korea and Vietnam split on the "company" property, which defaults to 1. For kr only
            // company 2 gives KoreaSDK, so a missing property yields KoreaSDKXH. For vn only
            // company 3 gives VietnamSDK.
            int company = RSProperties.getInstance().getInt("company", 1);
            if (company == 2) {
                sdkInterfaceType = "KoreaSDK";
            } else {
                sdkInterfaceType = "KoreaSDKXH";
            }
        } else if ("vn".equals(sdkRegion)) {
            int company = RSProperties.getInstance().getInt("company", 1);
            if (company == 3) {
                sdkInterfaceType = "VietnamSDK";
            } else {
                sdkInterfaceType = "VietnamSDKXH";
            }
        }
        return sdkInterfaceType;
    }

    @Override
    public void showCaptcha() {
        // Runs the captcha for scene "sms_freeze_verify". Success hands the validate string to the
        // view. Cancel calls onLoadingCancelled(true) and failure calls onLoadingCancelled(false);
        // the failure code and message are dropped.
        CaptchaManager.getInstance().captchaVerify(activity, "sms_freeze_verify",
                new CaptchaCallback<String>() {
                    @Override
                    public void onSuccess(final String validate) {
                        view.onCaptchaVerified(validate);
                    }

                    @Override
                    public void onCanceled() {
                        view.onLoadingCancelled(true);
                    }

                    @Override
                    public void onFailed(int code, String errorMsg) {
                        view.onLoadingCancelled(false);
                    }
                });
    }

    @Override
    public String signParams(String params) {
        try {
            // Trace: {"b":"2","a":" 1 ","c":"","signType":"md5"} drops signType and sorts to a, b,
            // c. It skips the empty c and builds "a=1&b=2&" plus the app key, then returns the
            // lowercase MD5 hex of that string.
            HashMap<String, String> paramsMap = new Gson().fromJson(params, new TypeToken<HashMap<String, String>>() {}.getType());
            if (paramsMap.containsKey("signType")) {
                paramsMap.remove("signType");
            }
            String[] skeys = new String[paramsMap.keySet().size()];
            int i=0;
            for (String key : paramsMap.keySet()) {
                skeys[i] = key;
                i++;
            }

            Arrays.sort(skeys);

            //拼接参数和内容
            StringBuilder content = new StringBuilder();
            for(int index=0; index<paramsMap.keySet().size(); index++) {
                String key = skeys[index];
                String value = paramsMap.get(key);

                // Empty or null values are left out of the signed string entirely. Other values
                // are trimmed, so surrounding spaces do not change the signature.
                if (!TextUtils.isEmpty(value)) {
                    content.append(key + "=" + value.trim() + "&");
                }
            }

            // The app key follows the final "&" directly with no key name. With no non-empty
            // values, only the app key is hashed.
            content.append(RastarSdkCore.getInstance().getAppKey());
            String sign = EncryptUtils.encryptMD5ToString(content.toString()).toLowerCase();

            LogUtils.d("Web 调用 SDK 生成签名: \n原始数据："+ params
                    + "\n签名：" + sign);
            return sign;
        }catch (Exception ex){
            LogUtils.e("生成参数签名出错了："+ex.getMessage());
            return "";
        }
    }

}
