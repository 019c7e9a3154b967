package com.solrotra.sdk.oversea.na.module.captcha;

import android.app.Activity;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrl;
import com.solrotra.sdk.oversea.na.framework.model.http.HttpClient;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.ApiCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.entity.ResponseData;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Runs a captcha check for one action: asks the server for the captcha of that action (its type,
 * the flow id cf and the key that signs the answer), then shows the slider dialog, which reports
 * to the callback.
 */
public class CaptchaManager {
    private static volatile CaptchaManager instance;

    private CaptchaManager() {
    }

    public static CaptchaManager getInstance() {
        if (instance == null) {
            synchronized (CaptchaManager.class) {
                if (instance == null) {
                    instance = new CaptchaManager();
                }
            }
        }
        return instance;
    }

    /**
     * @param action   what the check guards, e.g. "sms_freeze_verify"
     * @param callback gets the validate token, a cancel, or the failure code and message
     */
    public void captchaVerify(final Activity activity, final String action, final CaptchaCallback<String> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", action);
        HttpClient.getInstance().post(ApiUrl.API_CAPTCHA_TOKEN, params, new ApiCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, ResponseData responseData) {
                if (responseData.getCode() != 200) {
                    callback.onFailed(responseData.getCode(), responseData.getMsg());
                    return;
                }
                try {
                    JSONObject data = new JSONObject(responseData.getData());
                    int captchaType = data.getInt("captcha_type");
                    String cf = data.getString("cf");
                    String enKey = data.getString("en_key");
                    CaptchaDialog.showCaptcha(activity, action, captchaType, cf, enKey, callback);
                } catch (JSONException e) {
                    LogUtils.e("captcha token data error -> " + e.getMessage());
                    callback.onFailed(500, "captcha data error");
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                callback.onFailed(500, throwable.getMessage());
            }
        });
    }
}
