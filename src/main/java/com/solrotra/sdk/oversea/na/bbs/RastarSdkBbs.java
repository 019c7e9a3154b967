/*
 * Exposes one process-wide RSAbsBbs that forwards each call to a component that RSComponentFactory
 * looks up for the module key "BBS". getNaverGameCountryCode and the startNaverGame* calls use the
 * channel key "NAVER_GAME"; setNaverCallback and the other startNaver* and stopNaver* calls use
 * "NAVER". Each method looks the component up again on every call and does nothing when the
 * factory returns null. This object holds no state of its own apart from the singleton reference.
 */
package com.solrotra.sdk.oversea.na.bbs;

import android.app.Activity;
import android.content.Context;

import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.core.RSComponentFactory;

public class RastarSdkBbs extends RSAbsBbs {
    /**
     * volatile makes a newly created instance visible to other threads that read this field.
     */
    private static volatile RastarSdkBbs mInstance;

    private RastarSdkBbs(){

    }

    /**
     * Takes the class lock on every call, so at most one instance is created even when threads
     * call this method at the same time.
     */
    public static RastarSdkBbs getInstance() {
        synchronized (RastarSdkBbs.class) {
            if (mInstance == null) {
                mInstance = new RastarSdkBbs();
            }
        }
        return mInstance;
    }

    @Override
    public String getNaverGameCountryCode(Activity activity) {
        // The cast throws ClassCastException if the factory returns an object that is not an
        // RSAbsBbs.
        RSAbsBbs impl = (RSAbsBbs) RSComponentFactory.createComponent("NAVER_GAME", "BBS");
        if (impl != null) {
            return impl.getNaverGameCountryCode(activity);
        }
        // When no component is found, this method returns an empty string instead of null.
        return "";
    }

    @Override
    public void setNaverCallback(RastarCallback callback) {
        // A null result means no component is registered for this channel, so the callback is
        // dropped without any notice to the caller.
        RSAbsBbs impl = (RSAbsBbs) RSComponentFactory.createComponent("NAVER", "BBS");
        if (impl != null) {
            impl.setNaverCallback(callback);
        }
    }

    @Override
    public void startNaverGameBoard(Activity activity, int boardId) {
        RSAbsBbs impl = (RSAbsBbs) RSComponentFactory.createComponent("NAVER_GAME", "BBS");
        if (impl != null) {
            impl.startNaverGameBoard(activity, boardId);
        }
    }

    @Override
    public void startNaverGameFeed(Activity activity, int feedId, boolean useTempToken) {
        RSAbsBbs impl = (RSAbsBbs) RSComponentFactory.createComponent("NAVER_GAME", "BBS");
        // feedId and useTempToken are passed on unchanged; this class does not check them.
        if (impl != null) {
            impl.startNaverGameFeed(activity, feedId, useTempToken);
        }
    }

    @Override
    public void startNaverGameHome(Activity activity) {
        RSAbsBbs impl = (RSAbsBbs) RSComponentFactory.createComponent("NAVER_GAME", "BBS");
        if (impl != null) {
            impl.startNaverGameHome(activity);
        }
    }

    @Override
    public void startNaverGameStory(Activity activity) {
        RSAbsBbs impl = (RSAbsBbs) RSComponentFactory.createComponent("NAVER_GAME", "BBS");
        if (impl != null) {
            impl.startNaverGameStory(activity);
        }
    }

    @Override
    public void startNaverHome(Context context) {
        // Uses the "NAVER" channel key, unlike startNaverGameHome, which uses "NAVER_GAME".
        RSAbsBbs impl = (RSAbsBbs) RSComponentFactory.createComponent("NAVER", "BBS");
        if (impl != null) {
            impl.startNaverHome(context);
        }
    }

    @Override
    public void startNaverImageWrite(Context context, String imagePath) {
        RSAbsBbs impl = (RSAbsBbs) RSComponentFactory.createComponent("NAVER", "BBS");
        if (impl != null) {
            impl.startNaverImageWrite(context, imagePath);
        }
    }

    @Override
    public void startNaverVideoWrite(Context context, String videoPath) {
        RSAbsBbs impl = (RSAbsBbs) RSComponentFactory.createComponent("NAVER", "BBS");
        if (impl != null) {
            impl.startNaverVideoWrite(context, videoPath);
        }
    }

    @Override
    public void startNaverWidget(Context context) {
        RSAbsBbs impl = (RSAbsBbs) RSComponentFactory.createComponent("NAVER", "BBS");
        if (impl != null) {
            impl.startNaverWidget(context);
        }
    }

    @Override
    public void startNaverWrite(Context context) {
        RSAbsBbs impl = (RSAbsBbs) RSComponentFactory.createComponent("NAVER", "BBS");
        if (impl != null) {
            impl.startNaverWrite(context);
        }
    }

    @Override
    public void stopNaver(Context context) {
        RSAbsBbs impl = (RSAbsBbs) RSComponentFactory.createComponent("NAVER", "BBS");
        if (impl != null) {
            impl.stopNaver(context);
        }
    }

    @Override
    public void stopNaverWidget(Context context) {
        RSAbsBbs impl = (RSAbsBbs) RSComponentFactory.createComponent("NAVER", "BBS");
        if (impl != null) {
            impl.stopNaverWidget(context);
        }
    }
}
