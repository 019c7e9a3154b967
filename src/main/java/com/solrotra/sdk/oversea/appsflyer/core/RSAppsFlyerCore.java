package com.solrotra.sdk.oversea.appsflyer.core;

import android.app.Activity;
import android.app.Application;

import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.core.RSAbsCore;
import com.solrotra.sdk.oversea.na.user.entity.AccountInfo;

/**
 * The APPSFLYER CORE component: starts AppsFlyer tracking through AppsFlyerCore at app start, subscribes to deep
 * links at init and hands the logged-in account on. Once AppsFlyerCore.init found no dev key, AppsFlyer stays off
 * and the later steps are skipped.
 */
public class RSAppsFlyerCore extends RSAbsCore {

    @Override
    public void onApplicationCreate(Application application) {
        AppsFlyerCore.getInstance().init(application);
    }

    @Override
    public void init(Activity activity, String appKey, RastarCallback callback) {
        if (AppsFlyerCore.getInstance().isEnabled()) {
            AppsFlyerCore.getInstance().initDeepLink(activity, appKey, callback);
        }
    }

    @Override
    public void onLoginSuccess(AccountInfo accountInfo) {
        if (AppsFlyerCore.getInstance().isEnabled()) {
            AppsFlyerCore.getInstance().setAccountInfo(accountInfo);
        }
    }

    @Override
    public void dispose() {

    }
}
