package com.solrotra.sdk.oversea.na.share;

import android.app.Activity;
import android.net.Uri;

import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.share.model.RSShareContent;

/**
 * Base for share components, one per platform. Only dispose is abstract; the share calls do
 * nothing unless the platform's component overrides them.
 */
public abstract class RSAbsShare {

    /**
     * 分享内容到当前平台
     */
    public void share(Activity activity, RSShareContent content, RastarCallback callback) {

    }

    /**
     * 分享到Facebook
     */
    public void shareToFacebook(Activity activity, Uri uri, int mode, RastarCallback callback) {

    }

    /**
     * 释放资源
     */
    public abstract void dispose();
}
