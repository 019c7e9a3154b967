/*
 * Every method has a body, so a subclass overrides only the Naver hooks its community service
 * supports, and callers may call the rest without checking which component they hold.
 */
package com.solrotra.sdk.oversea.na.bbs;

import android.app.Activity;
import android.content.Context;

import com.solrotra.sdk.oversea.na.api.RastarCallback;

/**
 * Base for community (BBS) components. Every hook does nothing, and the country code is "",
 * unless a subclass overrides it.
 */
public abstract class RSAbsBbs {

    public String getNaverGameCountryCode(Activity activity) {
        return "";
    }

    /**
     * The callback is not kept here, so results reach it only from a subclass that stores it.
     */
    public void setNaverCallback(RastarCallback callback) {

    }

    public void startNaverGameBoard(Activity activity, int boardId) {

    }

    public void startNaverGameFeed(Activity activity, int feedId, boolean useTempToken) {

    }

    public void startNaverGameHome(Activity activity) {

    }

    public void startNaverGameStory(Activity activity) {

    }

    public void startNaverHome(Context context) {

    }

    public void startNaverImageWrite(Context context, String imagePath) {

    }

    public void startNaverVideoWrite(Context context, String videoPath) {

    }

    public void startNaverWidget(Context context) {

    }

    public void startNaverWrite(Context context) {

    }

    public void stopNaver(Context context) {

    }

    public void stopNaverWidget(Context context) {

    }
}
