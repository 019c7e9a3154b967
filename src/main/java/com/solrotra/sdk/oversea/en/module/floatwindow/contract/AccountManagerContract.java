package com.solrotra.sdk.oversea.en.module.floatwindow.contract;

import com.solrotra.sdk.oversea.na.framework.mvp.presenter.BasePresenter;
import com.solrotra.sdk.oversea.na.framework.mvp.view.BaseView;
import com.solrotra.sdk.oversea.na.user.entity.AuthDeviceData;
import com.solrotra.sdk.oversea.na.user.entity.RevokeAuthData;

import java.util.List;

/**
 * MVP contract of the float window's account page: binding a platform account to the logged-in
 * account, and the list and revoking of the devices (PC) the account has authorised.
 */
public interface AccountManagerContract {

    interface AccountManagerView extends BaseView<AccountManagerPresenterApi> {

        void onShowTips(String msg);

        /**
         * The player cancelled the platform's sign-in; bindType is the one asked for.
         */
        void onUserCanceled(int bindType);

        /**
         * The platform account of this bind type is now bound.
         */
        void openResultPage(int source);

        void onSecondaryResult(int source);

        /**
         * code 200 with the devices, else the failure's code and message.
         */
        void showAuthDevices(int code, String msg, List<AuthDeviceData> deviceList);

        /**
         * code 200 with the revoke's result, else the failure's code and message.
         */
        void showRevokeResult(int code, String msg, RevokeAuthData data);
    }

    interface AccountManagerPresenterApi extends BasePresenter {

        /**
         * Signs in on the platform ("GOOGLE", "FACEBOOK", "HUAWEI") and binds it with the bind type.
         */
        void bindAccount(String platform, int bindType);

        void openDeviceManager();

        /**
         * Revokes the authorisation of the platform type's devices, or of the one device when
         * deviceId is given.
         */
        void revokeAuthDevice(String pfType, String deviceId);
    }
}
