package com.solrotra.sdk.oversea.na.pay;

import android.text.TextUtils;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.core.RSProperties;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrl;
import com.solrotra.sdk.oversea.na.framework.model.http.HttpClient;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.ApiCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.entity.ResponseData;
import com.solrotra.sdk.oversea.na.framework.utils.SDKUtils;

import java.util.HashMap;

/**
 * Answer to the common token request of a currency limit fetch: with the token it asks the pay
 * server for the currencies that may not be paid in, and keeps the answer encoded under
 * "pay_currency_limit_data", where the store payments read it. Every failure goes to the pay
 * module's retry schedule.
 */
class CurrencyLimitCallback extends ApiCallback {
    /**
     * Wait before the next attempt after a failure.
     */
    private static final long RETRY_DELAY_MILLIS = 5 * 1000;

    final RastarSdkPay pay;
    /**
     * Retries already made before this attempt.
     */
    final int times;

    CurrencyLimitCallback(RastarSdkPay pay, int times) {
        this.pay = pay;
        this.times = times;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onFailure(Throwable throwable) {
        LogUtils.d("currency limit: token request failed -> " + throwable.getMessage());
        pay.scheduleCurrencyLimitRetry(times, RETRY_DELAY_MILLIS);
    }

    @Override
    public void onSuccess(int code, ResponseData responseData) {
        String token = responseData.getData();
        if (responseData.getCode() != 200 || TextUtils.isEmpty(token)) {
            LogUtils.d("currency limit: no common token -> " + responseData.getMsg());
            pay.scheduleCurrencyLimitRetry(times, RETRY_DELAY_MILLIS);
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("token", token);
        HttpClient.getInstance().post(ApiUrl.API_PAY_CURRENCY_LIMIT, params, new ApiCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, ResponseData limitData) {
                if (limitData.getCode() == 200 && !TextUtils.isEmpty(limitData.getData())) {
                    // Stored encoded, as its readers decode it with SDKUtils.decodeSpecial.
                    RSProperties.getInstance().set("pay_currency_limit_data", SDKUtils.encodeSpecial(limitData.getData()));
                    pay.currencyLimitQuerying = false;
                } else {
                    LogUtils.d("currency limit: query failed -> " + limitData.getMsg());
                    pay.scheduleCurrencyLimitRetry(times, RETRY_DELAY_MILLIS);
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                LogUtils.d("currency limit: query failed -> " + throwable.getMessage());
                pay.scheduleCurrencyLimitRetry(times, RETRY_DELAY_MILLIS);
            }
        });
    }
}
