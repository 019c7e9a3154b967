package com.solrotra.sdk.oversea.en.module.floatwindow.contract;

import com.solrotra.sdk.oversea.na.framework.mvp.presenter.BasePresenter;
import com.solrotra.sdk.oversea.na.framework.mvp.view.BaseView;

/**
 * MVP contract of the float window's password page: a new password for the logged-in account,
 * after its email or phone was verified with a code, or against its old password.
 */
public interface PwdContract {

    interface PwdView extends BaseView<PwdPresenter> {

        void showTips(String tips);

        void showError(String tips);

        void onEmptyCallback(int type);

        /**
         * The new password was accepted.
         */
        void onPasswordReset();
    }

    interface PwdPresenter extends BasePresenter {

        /**
         * Sets the new password of the account bound to the email whose code was just verified.
         */
        void resetPassword(String email, String newPwd);

        /**
         * Changes the logged-in account's password: against oldPwd when given, else after its phone
         * (or, without a phone, its email) was verified with a code.
         */
        void changePassword(String oldPwd, String newPwd);
    }
}
