package com.solrotra.sdk.oversea.na.module.captcha;

/**
 * Result of one captcha check. T is what a passed check hands back (the validate token).
 */
public interface CaptchaCallback<T> {
    void onSuccess(T result);

    void onCanceled();

    void onFailed(int code, String msg);
}
