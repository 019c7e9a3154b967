package com.solrotra.sdk.oversea.na.framework.common;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * The activity-result routing behind RSCallbackManager: one callback per request code, the last
 * registered one winning, and the request codes the SDK uses on the game's Activity.
 */
public class RSCallbackManagerImpl {

    /**
     * Request codes start here; all of them fit in 16 bits, as a FragmentActivity requires.
     */
    private static final int REQUEST_CODE_BASE = 0x5200;

    public interface Callback {
        /**
         * @return true when the result is consumed
         */
        boolean onActivityResult(int resultCode, Intent data);
    }

    public enum RequestCodeOffset {
        RSServiceCenter,
        RequestPermission,
        SettingPermission;

        public int toRequestCode() {
            return REQUEST_CODE_BASE + ordinal();
        }
    }

    private final Map<Integer, Callback> callbacks = new HashMap<>();

    public synchronized void registerCallbackImpl(int requestCode, Callback callback) {
        callbacks.put(requestCode, callback);
    }

    /**
     * @return the callback's answer, or false when none is registered for the code
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Callback callback;
        synchronized (this) {
            callback = callbacks.get(requestCode);
        }
        return callback != null && callback.onActivityResult(resultCode, data);
    }
}
