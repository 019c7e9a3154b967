package com.solrotra.sdk.example;

import android.app.Application;

import com.solrotra.sdk.oversea.na.api.RastarSDKProxy;

/**
 * The example game's Application: the SDK is told first thing, as the SDK asks.
 */
public class ExampleApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        RastarSDKProxy.getInstance().onApplicationCreate(this);
    }
}
