package com.solrotra.sdk.oversea.na.framework.common;

import android.content.Intent;

/**
 * Routes the activity results of the pages and system screens the SDK opens for a result (service
 * center, permission settings) to the callback registered for their request code. The core hands
 * it each result before the channels see it.
 */
public class RSCallbackManager {

    private static volatile RSCallbackManager instance;

    private final RSCallbackManagerImpl impl = new RSCallbackManagerImpl();

    private RSCallbackManager() {
    }

    public static RSCallbackManager getInstance() {
        if (instance == null) {
            synchronized (RSCallbackManager.class) {
                if (instance == null) {
                    instance = new RSCallbackManager();
                }
            }
        }
        return instance;
    }

    /**
     * Registering the same code again replaces the callback.
     */
    public void registerCallbackImpl(int requestCode, RSCallbackManagerImpl.Callback callback) {
        impl.registerCallbackImpl(requestCode, callback);
    }

    /**
     * @return true when a registered callback consumed the result
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return impl.onActivityResult(requestCode, resultCode, data);
    }
}
