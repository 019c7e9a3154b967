/*
 * Maps each login request from a page to one RastarSdkUser call. Each call gets a
 * LoginResultCallback that remembers the page's login type. The callback sorts the answer into
 * success, cancel or error and calls the matching LoginView method, passing the type and result to
 * EnUserController on success. Platform logins send EnUserController's ext info, and subscribe and
 * unSubscribe do nothing.
 */
package com.solrotra.sdk.oversea.en.user.presenter;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.solrotra.sdk.oversea.en.user.EnUserController;
import com.solrotra.sdk.oversea.en.user.contract.LoginContract;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.framework.common.SDKConstants;
import com.solrotra.sdk.oversea.na.user.RastarSdkUser;

/**
 * Runs the logins of the login screen's pages through RastarSdkUser and reports each outcome to
 * the page. A login that goes through is handed to EnUserController, which tells the game.
 */
public class LoginPresenterImpl implements LoginContract.LoginPresenter {

    /**
     * The user layer's answer for a login that went through (with the game's account result), and
     * the platform's answer for a cancelled sign-in.
     */
    private static final int CODE_LOGIN_SUCCESS = 2001;
    private static final int CODE_LOGIN_CANCELED = 2003;

    /**
     * Passed as the calling activity to every RastarSdkUser call.
     */
    private final FragmentActivity activity;
    private final LoginContract.LoginView view;

    public LoginPresenterImpl(FragmentActivity activity, LoginContract.LoginView view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {

    }

    @Override
    public void login(int loginType, boolean isLoginFlow) {
        // Ext info is read on each call, and only the platform branches send it.
        String extInfo = EnUserController.getInstance().getExtInfo();
        RastarCallback callback = new LoginResultCallback(loginType);
        // A platform's login request names it by its bind type.
        switch (loginType) {
            case SDKConstants.LOGIN_TYPE_GOOGLE:
                RastarSdkUser.getInstance().platformLogin(activity, "GOOGLE", extInfo, SDKConstants.BIND_TYPE_GP,
                        isLoginFlow, null, callback);
                break;
            case SDKConstants.LOGIN_TYPE_FACEBOOK:
                RastarSdkUser.getInstance().platformLogin(activity, "FACEBOOK", extInfo, SDKConstants.BIND_TYPE_FB,
                        isLoginFlow, null, callback);
                break;
            case SDKConstants.LOGIN_TYPE_HUAWEI:
                RastarSdkUser.getInstance().platformLogin(activity, "HUAWEI", extInfo, SDKConstants.BIND_TYPE_HUAWEI,
                        isLoginFlow, null, callback);
                break;
            case SDKConstants.LOGIN_TYPE_GUEST:
                RastarSdkUser.getInstance().guestRegisterLogin(activity, isLoginFlow, null, false, callback);
                break;
            // An unlisted type makes no request and only calls onEmptyEvent.
            default:
                view.onEmptyEvent(loginType);
                break;
        }
    }

    @Override
    public void accountLogin(String account, String pwd, int loginType, boolean isLoginFlow) {
        // The account string is passed unchanged; the phone page builds it as area-mobile.
        RastarSdkUser.getInstance().accountPwdLogin(activity, account, pwd, isLoginFlow, new LoginResultCallback(loginType));
    }

    @Override
    public void codeLogin(int bindType, Bundle data, int loginType, boolean isLoginFlow) {
        // The bind type and the bundle's keys come from the page; the phone page passes the mobile
        // bind type with the area code, number and code.
        RastarSdkUser.getInstance().loginRastar(activity, bindType, data, isLoginFlow, null, new LoginResultCallback(loginType));
    }

    @Override
    public void register(String accountName, String email, String pwd, String vCode, boolean isLoginFlow) {
        // Registration always reports under the email login type, whichever page calls it.
        RastarSdkUser.getInstance().accountAndEmailRegister(activity, accountName, email, pwd, vCode, isLoginFlow,
                null, new LoginResultCallback(SDKConstants.LOGIN_TYPE_EMAIL));
    }

    private class LoginResultCallback implements RastarCallback {

        private final int loginType;

        LoginResultCallback(int loginType) {
            this.loginType = loginType;
        }

        /**
         * Any code other than the two known ones counts as an error. Example: 2003 becomes
         * onLoginCanceled, and 500 becomes onLoginError with result.msg.
         */
        @Override
        public void onResult(RastarResult result) {
            if (CODE_LOGIN_SUCCESS == result.code) {
                // The view is told first. On the phone page that sets RESULT_OK and exits before
                // EnUserController receives the result.
                view.onLoginSuccess(loginType);
                EnUserController.getInstance().onLoginSuccess(loginType, result);
            } else if (CODE_LOGIN_CANCELED == result.code) {
                view.onLoginCanceled(loginType);
            } else {
                view.onLoginError(loginType, result.msg);
            }
        }
    }
}
