/*
 * Links the delete-account screen to its presenter. DeleteAccountActivity implements the view. It
 * forwards calls from the page's bridge to the presenter, and when results come back through
 * onChannelLoginResult and onCaptchaVerified it calls the matching page functions.
 */
package com.solrotra.sdk.oversea.na.user.delete;

import com.solrotra.sdk.oversea.na.framework.mvp.presenter.BasePresenter;
import com.solrotra.sdk.oversea.na.framework.mvp.view.BaseView;

public interface DeleteAccountContract {

    /**
     * The view side, implemented by DeleteAccountActivity. Its result methods load javascript:
     * callbacks into the page.
     */
    interface DeleteAccountView extends BaseView<DeleteAccountPresenter> {

        /**
         * 显示消息信息
         */
        void showMessage(String msg);

        /**
         * 当第三方登录验证通过后，将登录验证信息返回给Web页面
         */
        void onChannelLoginResult(String platform, String callbackData);

        /**
         * 显示Toast提示
         *
         * @param tips 提示信息
         */
        void showToast(String tips);

        /**
         * 取消操作
         */
        void onLoadingCancelled(boolean isLogoutCancelled);

        /**
         * 图形验证码验证成功
         *
         * @param token 验证码Token
         */
        void onCaptchaVerified(String token);
    }

    /**
     * The presenter side. getUserParams, signParams and getPageUrl return strings the activity
     * passes to the WebView or loads as is.
     */
    interface DeleteAccountPresenter extends BasePresenter {

        /**
         * 替换某些类型的参数
         */
        String getUserParams(String uParams);

        /**
         * 显示验证码
         */
        void showCaptcha();

        /**
         * 对参数进行签名
         */
        String signParams(String uParams);

        /**
         * 获取web页面URL
         */
        String getPageUrl();

        /**
         * 调用某个平台的登录验证
         */
        void startChannelVerify(String platform);
    }

}
