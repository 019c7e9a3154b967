/*
 * Lets the SDK treat Google sign-in and age-signal checks as one RSAbsUser. Each override passes
 * its arguments straight to a singleton and keeps no state of its own.
 */
package com.solrotra.sdk.oversea.google.user;

import android.app.Activity;
import android.content.Context;

import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.user.RSAbsUser;
import com.solrotra.sdk.oversea.na.user.entity.AgeSignalsTestConfig;

/**
 * Google variant of RSAbsUser. Login, logout and dispose go to the GoogleUserImpl singleton, and
 * age-signal checks go to AgeSignalsChecker.
 */
public class RSGGUser extends RSAbsUser {

    @Override
    public void checkAgeSignals(Context context, String countryCode, String provinceCode, RastarCallback callback) {
        AgeSignalsChecker.getInstance().checkAgeSignals(context, countryCode, provinceCode, callback);
    }

    @Override
    public void checkAgeSignalsFake(Context context, AgeSignalsTestConfig config, RastarCallback callback) {
        // Sends a caller-supplied AgeSignalsTestConfig in place of real country and province
        // codes.
        AgeSignalsChecker.getInstance().checkAgeSignalsWithTestConfig(context, config, callback);
    }

    @Override
    public void checkAgeSignalsFakeException(Context context, int fixErrorCode) {
        // Takes no callback; only the fixed error code and context are passed on.
        AgeSignalsChecker.getInstance().checkAgeSignalsWithTestErrorCode(context, fixErrorCode);
    }

    @Override
    public void dispose() {
        GoogleUserImpl.getInstance().dispose();
    }

    @Override
    public void login(Activity activity, String userInfo, RastarCallback callback) {
        // The caller's userInfo string is passed on as GoogleUserImpl.login's message argument.
        GoogleUserImpl.getInstance().login(activity, userInfo, callback);
    }

    @Override
    public void logout(RastarCallback callback) {
        GoogleUserImpl.getInstance().logout(callback);
    }
}
