/*
 * Routes share requests to a per-platform share component. Each call first checks that core
 * initialization succeeded, then asks RSComponentFactory for an RSAbsShare built from the platform
 * name and the type "SHARE". Finally it posts the component's matching share method to
 * RastarSdkCore's UI-thread runner. A failed check reports code 3002 through the callback and
 * returns before anything is posted; a null callback only skips the report. One instance is
 * created eagerly and held in a static field.
 */
package com.solrotra.sdk.oversea.na.share;

import android.app.Activity;
import android.net.Uri;

import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.core.RSComponentFactory;
import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.share.model.RSShareContent;

public class RastarSdkShare extends RSAbsShare {

    private final static RastarSdkShare instance = new RastarSdkShare();

    private RastarSdkShare() {

    }

    public static RastarSdkShare getInstance() {
        return instance;
    }

    public void share(final Activity activity, final RSShareContent content,
                      String platform, final RastarCallback callback) {

        // Init is checked before the factory lookup, so an uninitialized SDK reports "Sdk not
        // initialize!" even when the platform is also unsupported.
        if (!RastarSdkCore.getInstance().isInitSuccess()) {
            if (callback != null) {
                callback.onResult(new RastarResult(3002,
                        null, "Sdk not initialize!"));
            }
            return;
        }

        final RSAbsShare shareComponent = (RSAbsShare) RSComponentFactory.createComponent(
                platform, "SHARE");

        // A null component means the factory has nothing for this platform; the message embeds the
        // name, so platform "X" gives "Share platform X not supported".
        if (shareComponent == null) {

            if (callback != null) {
                callback.onResult(new RastarResult(3002,
                        null, String.format("Share platform %s not supported", platform)));
            }
            return;
        }

        // The caller's thread only runs the checks; the component's share, and so its callback,
        // runs inside the Runnable on the UI thread.
        RastarSdkCore.getInstance().runOnUIThread(new Runnable() {
            @Override
            public void run() {
                shareComponent.share(activity, content, callback);
            }
        });
    }

    @Override
    public void shareToFacebook(final Activity activity, final Uri uri, final int mode, final RastarCallback callback) {
        if (!RastarSdkCore.getInstance().isInitSuccess()) {
            if (callback != null) {
                callback.onResult(new RastarResult(3002,
                        null, "Sdk not initialize!"));
            }
            return;
        }

        // The platform is fixed to "FACEBOOK", and a missing component reports 3002 with an empty
        // message, unlike share.
        final RSAbsShare shareComponent = (RSAbsShare) RSComponentFactory.createComponent(
                "FACEBOOK", "SHARE");

        if (shareComponent == null) {

            if (callback != null) {
                callback.onResult(new RastarResult(3002,
                        null, ""));
            }
            return;
        }

        RastarSdkCore.getInstance().runOnUIThread(new Runnable() {
            @Override
            public void run() {
                shareComponent.shareToFacebook(activity, uri, mode, callback);
            }
        });
    }

    /**
     * Nothing is released here; this facade keeps no state beyond the static instance.
     */
    @Override
    public void dispose() {

    }
}
