package com.solrotra.sdk.oversea.en.user.contract;

import com.solrotra.sdk.oversea.na.framework.mvp.presenter.BasePresenter;
import com.solrotra.sdk.oversea.na.framework.mvp.view.BaseView;

/**
 * MVP contract for setting a new password at the end of the forgot-password flow (by email or by
 * phone) or when changing it by email.
 */
public interface SetPasswordContract {

    interface SetPasswordView extends BaseView<SetPasswordPresenterContract> {

        /**
         * The new password was accepted; type is the page's flow type.
         */
        void onPasswordSet(int type);

        void onProgress(int progress);

        void showMessage(String msg);

        void showMessage(int errorCode, String errorMessage);
    }

    interface SetPasswordPresenterContract extends BasePresenter {

        void resetPasswordByEmail(String email, String newPwd);

        void changePassword(String email, String newPwd);

        void resetPasswordByPhone(String phone, String newPwd);
    }
}
