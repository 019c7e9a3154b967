/*
 * Base type for a user component. Subclasses must supply login, logout and dispose. switchAccount
 * and the three age-signal checks have empty defaults that never call the callback, so a subclass
 * overrides only the operations it handles. RastarSdkUser.logout gets one of these from
 * RSComponentFactory and passes it the caller's callback.
 */
package com.solrotra.sdk.oversea.na.user;

import android.app.Activity;
import android.content.Context;

import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.user.entity.AgeSignalsTestConfig;

public abstract class RSAbsUser {

    /**
     * 登录
     *
     * @param extData  额外数据
     */
    public abstract void login(Activity activity, String extData, RastarCallback callback);

    /**
     * 登出
     */
    public abstract void logout(RastarCallback callback);

    /**
     * 释放资源
     */
    public abstract void dispose();

    /**
     * 切换账号
     *
     * @param extData  额外数据
     */
    public void switchAccount(Activity activity, String extData, RastarCallback callback) {

    }

    /**
     * 年龄信号检测
     */

    public void checkAgeSignals(Context context, String countryCode, String provinceCode, RastarCallback callback) {
        // do nothing
    }

    /**
     * The default ignores testConfig and callback, so a caller gets no reply unless a subclass
     * overrides this.
     */
    public void checkAgeSignalsFake(Context context, AgeSignalsTestConfig testConfig, RastarCallback callback) {
        //do nothing

    }

    public void checkAgeSignalsFakeException(Context context, int code) {
        //do nothing
    }
}
