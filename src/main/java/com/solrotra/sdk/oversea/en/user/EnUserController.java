package com.solrotra.sdk.oversea.en.user;

import android.app.Activity;
import android.content.Intent;

import com.solrotra.sdk.oversea.en.module.floatwindow.FloatBallController;
import com.solrotra.sdk.oversea.en.user.view.LoginSuccessWindow;
import com.solrotra.sdk.oversea.na.api.RSFunctionViewType;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.core.RSModelBridge;
import com.solrotra.sdk.oversea.na.core.RSProperties;
import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.framework.common.SDKConstants;
import com.solrotra.sdk.oversea.na.user.RastarSdkUser;
import com.solrotra.sdk.oversea.na.user.entity.AccountInfo;
import com.solrotra.sdk.oversea.na.user.entity.UserDetail;

/**
 * The region's user entry: opens the login screen, switches and logs out accounts, shows the
 * login success panel and opens the float window. The login screen's pages report a finished
 * login through onLoginSuccess, which tells the callback given to the last login call.
 */
public class EnUserController {

    /**
     * The float window screen of this region, hosting the float window pages.
     */
    private static final String FLOAT_WINDOW_ACTIVITY = "com.solrotra.sdk.oversea.en.module.floatwindow.FloatWindowActivity";

    public static final String EXTRA_FLOW_VIEW_TYPE = "extra_flow_view_type";

    private static volatile EnUserController instance = null;

    /**
     * The callback and ext info of the login in progress.
     */
    private RastarCallback loginCallback;
    private String extInfo = "";
    private LoginSuccessWindow loginSuccessWindow;

    public static EnUserController getInstance() {
        if (null == instance) {
            synchronized (EnUserController.class) {
                if (null == instance) {
                    instance = new EnUserController();
                }
            }
        }
        return instance;
    }

    private EnUserController() {
    }

    /**
     * The game's login. With the config's autoLogin, a device where an account logged in before
     * logs it in silently; with enableAutoGuestRegister, a device's first login registers its
     * guest. Otherwise, or when that login fails, the login screen opens.
     */
    public void login(Activity activity, String extInfo, RastarCallback callback) {
        boolean firstLogin = RastarSdkUser.getInstance().isDeviceFirstLogin(activity);
        if (!firstLogin && RSProperties.getInstance().getBoolean(SDKConstants.CONFIG_SDK_AUTO_LOGIN, false)) {
            RastarSdkUser.getInstance().deviceSilentLogin(activity, true, null, true,
                    autoLoginResult(activity, extInfo, callback, SDKConstants.LOGIN_TYPE_SILENT));
        } else if (firstLogin && RSProperties.getInstance().getBoolean(SDKConstants.CONFIG_ENABLE_AUTO_GUEST_REGISTER, false)) {
            RastarSdkUser.getInstance().guestRegisterLogin(activity, true, null, true,
                    autoLoginResult(activity, extInfo, callback, SDKConstants.LOGIN_TYPE_GUEST));
        } else {
            openLoginScreen(activity, extInfo, callback);
        }
    }

    private RastarCallback autoLoginResult(final Activity activity, final String extInfo,
                                           final RastarCallback callback, final int loginType) {
        return new RastarCallback() {
            @Override
            public void onResult(RastarResult result) {
                if (2001 != result.code) {
                    openLoginScreen(activity, extInfo, callback);
                    return;
                }
                setLogin(extInfo, callback);
                onLoginSuccess(loginType, result);
            }
        };
    }

    private void setLogin(String extInfo, RastarCallback callback) {
        this.loginCallback = null == callback ? RastarSdkCore.getInstance().getGlobalCallback() : callback;
        this.extInfo = extInfo;
    }

    /**
     * Opens the login screen. Its result reaches the callback through onLoginSuccess; a login
     * given no callback reports to the game's global callback.
     */
    public void openLoginScreen(Activity activity, String extInfo, RastarCallback callback) {
        setLogin(extInfo, callback);
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra(LoginActivity.EXTRA_LOGIN_DIALOG_TYPE, 1);
        activity.startActivity(intent);
    }

    /**
     * Drops the current account without telling the game of a logout, then opens the login
     * screen; the game hears of the new account only.
     */
    public void switchAccount(Activity activity, String extInfo, RastarCallback callback) {
        closeAccountViews();
        RastarSdkUser.getInstance().logout(null);
        openLoginScreen(activity, extInfo, callback);
    }

    /**
     * Logs the account out; the callback gets the logout result (2010).
     */
    public void logout(RastarCallback callback) {
        closeAccountViews();
        RastarSdkUser.getInstance().logout(callback);
    }

    /**
     * Logs out (the callback gets 2010), then opens the login screen for the next account with the
     * same callback.
     */
    public void logout(Activity activity, String extInfo, RastarCallback callback) {
        logout(callback);
        openLoginScreen(activity, extInfo, callback);
    }

    public void showLoginSuccess(int loginType, UserDetail userDetail) {
        Activity activity = RastarSdkCore.getInstance().getActivity();
        if (null == activity || activity.isFinishing()) {
            return;
        }
        if (null != loginSuccessWindow) {
            loginSuccessWindow.dismiss();
        }
        loginSuccessWindow = new LoginSuccessWindow(activity);
        loginSuccessWindow.show(activity, loginType, userDetail);
    }

    /**
     * Opens the float window on the given page type; null opens the account manager.
     */
    public void openFlowWindow(RSFunctionViewType viewType) {
        Activity activity = RastarSdkCore.getInstance().getActivity();
        if (null == activity) {
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(activity, FLOAT_WINDOW_ACTIVITY);
        intent.putExtra(EXTRA_FLOW_VIEW_TYPE, viewType);
        activity.startActivity(intent);
    }

    public void dispose() {
        closeAccountViews();
        loginCallback = null;
        extInfo = "";
    }

    public String getExtInfo() {
        return extInfo;
    }

    /**
     * Called by the login screen's pages once a login of the given type went through: shows the
     * success panel and, unless the config's autoShowFlowBall is off, the float ball, then hands
     * the user layer's result (2001 with the account's access token, open id and bind states) to
     * the login's callback.
     */
    public void onLoginSuccess(int loginType, RastarResult result) {
        AccountInfo accountInfo = RastarSdkUser.getInstance().getAccountInfo();
        RSModelBridge bridge = RastarSdkCore.getInstance().getModelBridge();
        if (null != bridge) {
            bridge.showLoginSuccessView(loginType, accountInfo.getUserDetail());
        }
        if (RSProperties.getInstance().getBoolean(SDKConstants.CONFIG_SDK_AUTO_SHOW_FLOW_BALL, true)) {
            FloatBallController.getInstance().showBall();
        }
        RastarResult.onResult(loginCallback, result.code, result.msg, result.data);
    }

    private void closeAccountViews() {
        if (null != loginSuccessWindow) {
            loginSuccessWindow.dismiss();
            loginSuccessWindow = null;
        }
        FloatBallController.getInstance().hide();
    }
}
