package com.solrotra.sdk.oversea.en.user.contract;

import android.os.Bundle;

import com.solrotra.sdk.oversea.na.framework.mvp.presenter.BasePresenter;
import com.solrotra.sdk.oversea.na.framework.mvp.view.BaseView;

/**
 * MVP contract for the login screen's pages. Each page is a view; the presenter runs the guest,
 * platform, password, code and register logins and reports every outcome back, so the page can
 * unlock its buttons.
 */
public interface LoginContract {

    interface LoginView extends BaseView<LoginPresenter> {

        /**
         * The user cancelled the platform login.
         */
        void onLoginCanceled(int loginType);

        /**
         * A message to show; the login did not go through.
         */
        void onLoginMessage(String msg);

        /**
         * The login of the given method failed with this message.
         */
        void onLoginError(int method, String message);

        /**
         * A result that needs no reaction.
         */
        void onEmptyEvent(int loginType);

        /**
         * The login succeeded; the screen closes.
         */
        void onLoginSuccess(int loginType);

        /**
         * The frozen account was unfrozen and the user has to log in again.
         */
        void onAccountUnfrozen();
    }

    interface LoginPresenter extends BasePresenter {

        /**
         * @param loginType   1 google, 2 facebook, 4 guest, 325 huawei
         * @param isLoginFlow true when the screen was opened as the game's login
         */
        void login(int loginType, boolean isLoginFlow);

        /**
         * Logs in with an account name, email or phone ("area-mobile") and its password.
         *
         * @param loginType the page's login type for the success panel: 3 email, 10 phone
         */
        void accountLogin(String account, String pwd, int loginType, boolean isLoginFlow);

        /**
         * Logs in with a verification code sent to an email (bind type 4) or a phone (bind type
         * 8); data holds the address and the code.
         */
        void codeLogin(int bindType, Bundle data, int loginType, boolean isLoginFlow);

        /**
         * Registers an account name with an email verified by code, then logs it in.
         */
        void register(String accountName, String email, String pwd, String vCode, boolean isLoginFlow);
    }
}
