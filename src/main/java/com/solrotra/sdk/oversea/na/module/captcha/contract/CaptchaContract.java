/*
 * Pairs the captcha view and presenter: the presenter loads the puzzle images and checks a
 * finished slide, and the view receives readiness, load errors and verification results.
 */
package com.solrotra.sdk.oversea.na.module.captcha.contract;

import android.content.Context;
import android.widget.ImageView;

import com.solrotra.sdk.oversea.na.framework.mvp.presenter.BasePresenter;
import com.solrotra.sdk.oversea.na.framework.mvp.view.BaseView;

public interface CaptchaContract {
    interface CaptchaView extends BaseView<CaptchaPresenter> {
        void onSliderReady(int captchaType);
        void showLoadError(int errCode, String errMsg);
        void onVerifySuccess(String action, String token);
        void onVerifyFailed(int errCode, String errMsg);
    }
    interface CaptchaPresenter extends BasePresenter {
        /**
         * As called from the dialog, x is the block position, width the travel range and maxWidth
         * the full track width, all in pixels.
         */
        void onSlideFinished(Context context, float x, float width, final float maxWidth);
          void loadImages(Context context, boolean reload, boolean refresh, ImageView keyImage, ImageView blockImage);
    }


}
