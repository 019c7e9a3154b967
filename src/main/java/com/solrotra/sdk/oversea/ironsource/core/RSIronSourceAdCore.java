/*
 * Hooks IronSource ads into the core lifecycle. On init it starts IronSourceAdManager and then
 * initializes RSIronSourceAd with the same activity.
 */
package com.solrotra.sdk.oversea.ironsource.core;

import android.app.Activity;

import com.solrotra.sdk.oversea.ironsource.ad.IronSourceAdManager;
import com.solrotra.sdk.oversea.ironsource.ad.RSIronSourceAd;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.core.RSAbsCore;
import com.solrotra.sdk.oversea.na.framework.utils.InternalAPI;

/**
 * IronSource 广告功能核心
 *
 */
public class RSIronSourceAdCore extends RSAbsCore {

    @Override
    public void init(Activity activity, String appKey, RastarCallback callback) {
        // The manager reads its own key from resources, so the appKey argument is not used, and
        // the callback is never invoked here.
        IronSourceAdManager.getInstance().init(activity);
        new RSIronSourceAd().initialize(activity);
    }

    @Override
    public void onPause() {
        super.onPause();
        InternalAPI.getMainActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        InternalAPI.getMainActivity();
    }

    @Override
    public void dispose() {

    }

}
