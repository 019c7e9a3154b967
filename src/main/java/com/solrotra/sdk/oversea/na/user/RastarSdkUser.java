/*
 * Singleton entry point for user-account features that forwards nearly every call. Operations tied
 * to the logged-in account go to its own UserAccountManager, and standalone server requests go
 * straight to static UserApiUtils helpers. Its own logic is small. It checks login-type support by
 * combining local component availability with the server's LoginTypeConfig, and its logout can
 * hand off to a channel's own user component. It also tells every registered UserObserver that the
 * user is invalid. dispose releases the manager and drops the singleton, so the next getInstance
 * builds a new object with a fresh manager and no server config.
 */
package com.solrotra.sdk.oversea.na.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.core.RSComponentFactory;
import com.solrotra.sdk.oversea.na.core.RSModelBridge;
import com.solrotra.sdk.oversea.na.core.RSProperties;
import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.core.init.entity.LoginTypeConfig;
import com.solrotra.sdk.oversea.na.core.init.entity.SDKChannelConfig;
import com.solrotra.sdk.oversea.na.framework.common.SDKConstants;
import com.solrotra.sdk.oversea.na.framework.observer.ObserverRegistry;
import com.solrotra.sdk.oversea.na.track.RastarSdkTrack;
import com.solrotra.sdk.oversea.na.user.delete.DeleteAccountActivity;
import com.solrotra.sdk.oversea.na.user.entity.AccountInfo;
import com.solrotra.sdk.oversea.na.user.entity.MenuItemData;
import com.solrotra.sdk.oversea.na.user.observer.CSNoticeObserver;
import com.solrotra.sdk.oversea.na.user.observer.UserObserver;
import com.solrotra.sdk.oversea.na.user.utils.UserApiUtils;
import com.solrotra.sdk.oversea.qrcode.RsScanCore;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 外部接口转发
 */

public class RastarSdkUser extends ObserverRegistry<UserObserver> {

    /**
     * Set back to null by dispose, after which getInstance creates a new object. Callers that kept
     * the old reference still hold the disposed manager.
     */
    private static volatile RastarSdkUser instance = null;

    /**
     * Holds the account state behind most methods. It is created with each instance and never
     * swapped, so it lives exactly as long as that instance.
     */
    private final UserAccountManager accountManager = new UserAccountManager();

    // 从服务器获取的配置的各个登录的方式渠道
    private LoginTypeConfig loginTypeConfig = null;

    private final Set<String> restrictedRegions = Set.of("BR");


    /**
     * Takes the class lock on every call, so concurrent first calls still produce a single
     * instance.
     */
    public static RastarSdkUser getInstance() {
        synchronized (RastarSdkUser.class) {
            if (instance == null) {
                instance = new RastarSdkUser();
            }
            return instance;
        }
    }

    public void accountAndEmailRegister(final Activity activity, final String accountName, final String email, final String pwd,
                                        final String vCode, final boolean isLoginFlow, final HashMap<String, String> extraParams,
                                        final RastarCallback callback) {
        this.accountManager.accountAndEmailRegister(activity, accountName, email, pwd, vCode, isLoginFlow, extraParams, callback);
    }

    public void accountPwdLogin(final Activity activity, final String uname, final String pwd, final boolean isLoginFlow,
                                final RastarCallback callback) {
        this.accountManager.accountPwdLogin(activity, uname, pwd, isLoginFlow, callback);
    }

    public void accountRegister(final Activity activity, final String accountName, final String pwd, final boolean isLoginFlow,
                                final HashMap<String, String> extraParams, final RastarCallback callback) {
        this.accountManager.accountRegister(activity, accountName, pwd, isLoginFlow, extraParams, callback);
    }

    public void bindAccount(final Context context, final Bundle data, final int type,
                            final RastarCallback callback) {
        // Skips the account manager and goes straight to the static UserApiUtils request helper
        // with the caller's bundle and type.
        UserApiUtils.submitBundleRequest(context, data, type, callback);
    }

    public void bindEmailWithAccount(Context context, String email, String vCode, String pwd, String accountName
            , RastarCallback callback) {
        // The utility takes pwd before vCode, the reverse of this method's parameter order. Keep
        // the two swapped when editing either signature.
        UserApiUtils.registerEmailWithUname(context, email, pwd, vCode, accountName, callback);
    }

    public void bindPlatformAccount(final Activity activity, String platform, final int bindType,
                                    final RastarCallback callback) {
        this.accountManager.bindPlatformAccount(activity, platform, bindType, callback);
    }

    public void changeBind(final Context context, final Bundle data, final int type,
                           final RastarCallback callback) {
        UserApiUtils.changeBind(context, data, type, callback);
    }

    public void changePwdByEmail(final Context context, final String email, final String newPwd,
                                 final RastarCallback callback) {
        UserApiUtils.changeEmailPassword(context, email, newPwd, callback);
    }

    public void changePwdByMobile(final Context context, final String mobile, final String newPwd,
                                  final RastarCallback callback) {
        // Argument order changes here: the utility takes newPwd before mobile.
        UserApiUtils.changePasswordByMobile(context, newPwd, mobile, callback);
    }

    public void changePwdByOldPwd(final Context context, final String oldPwd, final String newPwd,
                                  final RastarCallback callback) {
        UserApiUtils.changePassword(context, oldPwd, newPwd, callback);
    }

    public void changeUserName(final Context context, final String userName, final RastarCallback callback) {
        UserApiUtils.changeUname(context, userName, callback);
    }

    public void channelLogin(final Activity activity, final String channel, final String extInfo,
                             final RastarCallback callback) {
        this.accountManager.channelLogin(activity, channel, extInfo, callback);
    }

    public void channelLoginRastar(final Activity activity, final Map<String, String> channelParamsMap,
                             final RastarCallback callback) {
        this.accountManager.channelLoginRastar(activity,channelParamsMap,callback);
    }

    public void channelSwitchAccount(final Activity activity, String channel, final String extInfo,
                                     final RastarCallback callback) {
        this.accountManager.channelSwitchAccount(activity, channel, extInfo, callback);
    }

    public void checkAccountBoundEmail(final Context context, final String accountName, final RastarCallback callback) {
        this.accountManager.checkAccountBoundEmail(context, accountName, callback);
    }

    public void checkUserName(final Context context, final String userName, final RastarCallback callback) {
        UserApiUtils.checkUname(context, userName, callback);
    }

    public void clearCSMsgFlag() {
        this.accountManager.clearCSMsgFlag();
    }

    /**
     * 注销账户
     *
     * @param context 上下文
     */
    public void deleteAccount(Context context) {
        // The account manager handles the deletion first. Only after that is the model bridge, if
        // present, told that the user logged out; a null bridge simply skips the notice.
        this.accountManager.deleteAccount(context);
        RSModelBridge rsModelBridge = RastarSdkCore.getInstance().getModelBridge();
        if (null != rsModelBridge) {
            rsModelBridge.userLogout();
        }
    }

    /**
     * 设备静默登录
     */
    public void deviceSilentLogin(final Activity act, final boolean isLoginFlow, final HashMap<String, String> extraParams,
                                  boolean isAutoLogin, final RastarCallback callback) {
        // A fixed 2 is passed ahead of extraParams for every silent device login, separate from
        // isAutoLogin, which is forwarded in its own position.
        this.accountManager.deviceSilentLogin(act, isLoginFlow, 2, extraParams, isAutoLogin, callback);
    }

    public void dispose() {
        // The manager is disposed before the singleton reference is cleared. The loginTypeConfig
        // set on this object is dropped with it, so the new instance starts with no server config.
        this.accountManager.dispose();
        instance = null;
    }

    public void emailRegister(Activity activity, final String uname, String email, String pwd, String vCode,
                              boolean isLoginFlow, final HashMap<String, String> extraParams,
                              RastarCallback callback) {
        this.accountManager.emailRegister(activity, uname, email, pwd, vCode, isLoginFlow, extraParams, callback);
    }

    public AccountInfo getAccountInfo() {
        return this.accountManager.getAccountInfo();
    }

    public void getAuthDeviceList(final Context ctx, final RastarCallback callback) {
        UserApiUtils.getAuthDeviceList(ctx, callback);
    }

    /**
     * 获取指定绑定类型的V值
     */
    public String getBind_v(int type) {
        return this.accountManager.getBindV(type);
    }

    /**
     * 获取游戏排队配置
     *
     * @param callback 回调
     */
    public void getGameQueueUpConfig(final RastarCallback callback) {
        this.accountManager.getGameQueueUpConfig(callback);
    }

    public List<MenuItemData> getInsideMenuDataList() {
        return this.accountManager.getInsideMenuDataList();
    }

    /**
     * 根据绑定类型获取登录类型码
     */
    public int getLoginTypeCode(int bindType) {
        // Maps a bind type to its login type code through UserApiUtils.getBindCode; the mapping
        // table lives there, not here.
        return UserApiUtils.getBindCode(bindType);
    }

    public String getLoginTypeName(int loginBindType) {
        return UserApiUtils.getLoginBindTypeName(loginBindType);
    }

    public List<MenuItemData> getOutsideMenuDataList() {
        return this.accountManager.getOutsideMenuDataList();
    }

    public void guestBindUname(Context context, String uname, String pwd, RastarCallback callback) {
        UserApiUtils.bindGuestUname(context, uname, pwd, callback);
    }

    public void guestRegisterLogin(final Activity act, final boolean isLoginFlow,
                                   final HashMap<String, String> extraParams, final boolean isAutoLogin, final RastarCallback callback) {
        // The int passed before callback comes from isAutoLogin: 2 when it is true, 0 when it is
        // false.
        this.accountManager.guestRegisterLogin(act, isLoginFlow, extraParams, isAutoLogin, isAutoLogin ? 2
                : 0, callback);
    }

    public boolean hadBoundAccount() {
        return this.accountManager.hadBoundAccount();
    }

    public boolean hadBoundAccount(int type) {
        return this.accountManager.hadBoundAccount(type);
    }

    public boolean hadLogin() {
        return this.accountManager.hadLogin();
    }

    public void handleBindSuccess(Context context, final AccountInfo accountInfo, final int type) {
        this.accountManager.handleBindSuccess(context, accountInfo, type);
    }

    public void handleUnbindSuccess(Context context, final AccountInfo accountInfo, final int type) {
        this.accountManager.handleUnbindSuccess(context, accountInfo, type);
    }

    public boolean hasCSNewMsg() {
        return this.accountManager.hasCSNewMsg();
    }

    /**
     * 初始化
     */
    public void init(Activity act, RastarCallback callback) {
        // Passes the saveUserInfoToSDCard property, read with true as the default argument, to the
        // manager's init together with the callback.
        this.accountManager.init(act, RSProperties.getInstance().getBoolean("saveUserInfoToSDCard",
                true), callback);
    }

    /**
     * 检查当前设备是否是第一次登录
     */
    public boolean isDeviceFirstLogin(Context context) {
        return this.accountManager.isDeviceFirstLogin(context);
    }

    /**
     * 判断登录方式是否支持
     *
     * @param loginType 登录类型
     */
    public boolean isLoginTypeSupported(int loginType) {

        // Each named platform needs its USER component to be supported in RastarSdkCore and also
        // needs the server config to allow it. Mobile login instead needs the enablePhoneLogin
        // property, read with true as the default argument. Example: LOGIN_TYPE_LINE with no LINE
        // component gives false without consulting the server config, since && short-circuits.
        boolean isSupport = false;


        switch (loginType) {
            case SDKConstants.LOGIN_TYPE_GOOGLE:
                isSupport = RastarSdkCore.getInstance().isComponentSupported("GOOGLE", "USER")
                        && isServerConfigSupportLoginType(loginType);
                break;

            case SDKConstants.LOGIN_TYPE_FACEBOOK:
                isSupport = RastarSdkCore.getInstance().isComponentSupported("FACEBOOK", "USER")
                        && isServerConfigSupportLoginType(loginType);
                break;

            case SDKConstants.LOGIN_TYPE_HUAWEI:
                isSupport = RastarSdkCore.getInstance().isComponentSupported("HUAWEI", "USER")
                        && isServerConfigSupportLoginType(loginType);
                break;

            case SDKConstants.LOGIN_TYPE_TWITTER:
                isSupport = RastarSdkCore.getInstance().isComponentSupported("TWITTER", "USER")
                        && isServerConfigSupportLoginType(loginType);
                break;

            case SDKConstants.LOGIN_TYPE_LINE:
                isSupport = RastarSdkCore.getInstance().isComponentSupported("LINE", "USER")
                        && isServerConfigSupportLoginType(loginType);
                break;
            case SDKConstants.LOGIN_TYPE_MOBILE:
                isSupport = RSProperties.getInstance().getBoolean("enablePhoneLogin",true)
                        && isServerConfigSupportLoginType(loginType);
                break;
            default:
                // Types with no client-side check, account-password login among them, depend on
                // the server config alone.
                isSupport = isServerConfigSupportLoginType(loginType);
                break;
        }


        return isSupport;
    }


    public boolean isServerConfigSupportLoginType(int loginType) {
        // A null config allows every type, both before setLoginTypeServerConfig has run and after
        // it is given null. isLoginTypeSupported then depends only on its local checks.
        if (null == loginTypeConfig) {
            return true;
        }
        boolean isSupport = false;
        // Only the seven listed types are looked up by name in the config. Any other type is
        // allowed here.
        switch (loginType) {
            case SDKConstants.LOGIN_TYPE_ACCOUNT_PWD:
                isSupport = loginTypeConfig.isLoginTypeSupported(LoginTypeConfig.LOGIN_TYPE_NAME_ACCOUNT);
                break;
            case SDKConstants.LOGIN_TYPE_TWITTER:
                isSupport = loginTypeConfig.isLoginTypeSupported(LoginTypeConfig.LOGIN_TYPE_NAME_TWITTER);
                break;
            case SDKConstants.LOGIN_TYPE_LINE:
                isSupport = loginTypeConfig.isLoginTypeSupported(LoginTypeConfig.LOGIN_TYPE_NAME_LINE);
                break;
            case SDKConstants.LOGIN_TYPE_HUAWEI:
                isSupport = loginTypeConfig.isLoginTypeSupported(LoginTypeConfig.LOGIN_TYPE_NAME_HUAWEI);
                break;
            case SDKConstants.LOGIN_TYPE_GOOGLE:
                isSupport = loginTypeConfig.isLoginTypeSupported(LoginTypeConfig.LOGIN_TYPE_NAME_GOOGLE);
                break;

            case SDKConstants.LOGIN_TYPE_FACEBOOK:
                isSupport = loginTypeConfig.isLoginTypeSupported(LoginTypeConfig.LOGIN_TYPE_NAME_FACEBOOK);
                break;

            case SDKConstants.LOGIN_TYPE_MOBILE:
                isSupport = loginTypeConfig.isLoginTypeSupported(LoginTypeConfig.LOGIN_TYPE_NAME_MOBILE);
                break;

            default:
                isSupport = true;
                break;
        }


        return isSupport;
    }

    public boolean isShowFloatIcon() {
        return this.accountManager.isShowFloatIcon();
    }

    public boolean isShowPCScanMenu() {
        return this.accountManager.isShowPCScanMenu();
    }

    public boolean isVisitor() {
        return this.accountManager.isVisitor();
    }

    public void loginRastar(final Activity act, final int type, final Bundle data,
                            final boolean isLoginFlow, final HashMap<String, String> extraParams,
                            final RastarCallback callback) {
        this.accountManager.loginRastar(act, type, data, isLoginFlow, extraParams, callback);
    }

    /**
     * 登出
     */
    public void logout(RastarCallback callback) {
        // Local account state and the tracking session are cleared before any channel logout runs,
        // so they are gone whatever the channel component reports.
        this.accountManager.logout();

        RastarSdkTrack.getInstance().logout();

        SDKChannelConfig channelConfig = RastarSdkCore.getInstance().getChannelConfig();

        // If the channel allows only its own login and its USER component can be created, that
        // component's logout receives the caller's callback. This method then returns without
        // sending 2010. If the factory returns null, the 2010 result below is sent instead.
        if (null != channelConfig && channelConfig.isOnlyChannelLogin()) {
            RSAbsUser user = (RSAbsUser) RSComponentFactory.createComponent(channelConfig.getChannelName(), "USER");
            if (null != user) {
                user.logout(callback);
                return;
            }
        }

        if (null != callback) {
            // 2010 with "Logout success" is the result for a logout handled here; nothing is sent
            // when callback is null.
            RastarResult.onResult(callback, 2010, "Logout success", null);
        }
    }

    //打开注销账户页面
    public void openFreezeAccountPage(Activity activity) {
        // The delete-account page opens only for a logged-in user; otherwise this just logs an
        // error and returns.
        if (!hadLogin()) {
            LogUtils.e("打开删除用户数据页面失败，用户未登录");
            return;
        }
        Intent intent = new Intent(activity, DeleteAccountActivity.class);
        activity.startActivity(intent);
    }

    public void pauseCSNotice() {
        this.accountManager.pauseCSNotice();
    }

    public void platformLogin(final Activity activity, final String platform, String extInfo, final int type,
                              final boolean isLoginFlow, final HashMap<String, String> extraParams,
                              final RastarCallback callback) {
        this.accountManager.platformLogin(activity, platform, extInfo, type, isLoginFlow, extraParams, callback);
    }

    public void qrCodeAuth(final Context ctx, final String action, final String qrCodeToken, final String state,
                           final RastarCallback callback) {
        UserApiUtils.authQrCode(ctx, action, qrCodeToken, state, callback);
    }

    public void registerCSNoticeObserver(CSNoticeObserver observer) {
        this.accountManager.registerCSNoticeObserver(observer);
    }

    public void requestToken(Context context, RastarCallback callback) {
        this.accountManager.requestToken(context, callback);
    }

    public void resetPwd(final Context context, final String email, final String newPwd,
                         final RastarCallback callback) {
        UserApiUtils.resetEmailPassword(context, email, newPwd, callback);
    }

    public void revokeAuth(final Context ctx, final String pfType, final String deviceId,
                           final RastarCallback callback) {
        UserApiUtils.revokeAuth(ctx, pfType, deviceId, callback);
    }

    public void scanQRCode(final Activity activity) {
        try {
            // The scanner callback discards its result, so this method only launches the scan
            // screen.
            RsScanCore.getInstance().startScanQRCode(activity, new RastarCallback() {
                @Override
                public void onResult(RastarResult result) {
                }
            });
        } catch (Throwable e) {
            // Catching Throwable rather than Exception also catches errors such as
            // NoClassDefFoundError. The log message ties this case to the scan module not being
            // included in the project.
            LogUtils.e("项目没有引入扫码模块，无法使用扫码登录功能");
            e.printStackTrace();
        }

    }

    public void sendMobileVCode(final Context context, final String areaCode, final String mobile, final String type,
                                String captchaToken, final RastarCallback callback) {

        // captchaToken is passed through unchanged; the number is sent as separate areaCode and
        // mobile values, unlike verifyMobileVCode.
        UserApiUtils.sendMobileVcode(context, areaCode, mobile, type, captchaToken, callback);

    }

    public void sendMobileVCodeWithCheckMobile(final Context context, final String areaCode, final String mobile, final String type,
                                               final String captchaToken, final RastarCallback callback) {

        UserApiUtils.checkAndSendMobileCode(context, areaCode, mobile, type, captchaToken, callback);

    }

    public void sendVerificationCode(final Context context, final String email, final String type,
                                     final RastarCallback callback) {
        UserApiUtils.sendVerifyCode(context, email, type, callback);
    }

    public void sendVerificationCodeWithVerifyEmail(final Context context, final String email, final String type,
                                                    final RastarCallback callback) {
        UserApiUtils.checkAndSendCode(context, email, type, callback);
    }

    public void setHasNewMsg() {
        this.accountManager.setHasNewMsg();
    }

    public void setInsideMenuData(List<MenuItemData> insideMenuData) {
        this.accountManager.setInsideMenuData(insideMenuData);
    }

    /**
     * 设置从服务器获取的各登录渠道信息，用于相关登录判断
     *
     * @param loginTypeConfig 登录方式配置
     */
    public void setLoginTypeServerConfig(LoginTypeConfig loginTypeConfig) {
        // Replaces the config that isServerConfigSupportLoginType consults; passing null returns
        // to allowing every type.
        this.loginTypeConfig = loginTypeConfig;
    }

    public void setOutsideMenuData(List<MenuItemData> outsideMenuData) {
        this.accountManager.setOutsideMenuData(outsideMenuData);
    }

    public void setShowFloatIcon(boolean isShow) {
        this.accountManager.setShowFloatIcon(isShow);
    }

    public void setShowPCScanMenu(boolean isShowPCScanMenu) {
        this.accountManager.setShowPCScanMenu(isShowPCScanMenu);
    }

    public void startCSNotice(boolean forceCheck) {
        this.accountManager.startCSNotice(forceCheck);
    }

    public void stopCSNotice() {
        this.accountManager.stopCSNotice();
    }

    public void unbindAccount(final Context context, final Bundle data, final int type,
                              final RastarCallback callback) {
        UserApiUtils.unbindAccount(context, data, type, callback);
    }

    public void unregisterCSNoticeObserver(CSNoticeObserver observer) {
        this.accountManager.unregisterCSNoticeObserver(observer);
    }

    public void updateAccountInfo(Context context, AccountInfo accountInfo) {
        this.accountManager.updateAccountInfo(context, accountInfo);
    }

    /**
     * 通知所有观察者当前用户已失效
     */
    public void userInvalid() {
        // observers is inherited from ObserverRegistry, and each registered observer is notified
        // in the collection's iteration order.
        for (UserObserver observer : observers) {
            observer.onUserInvalid();
        }
    }

    public void verifyBindEmail(final Context context, final String email, final String type,
                                final RastarCallback callback) {
        // Uses the same utility as verifyBindState, with the bind type fixed to
        // SDKConstants.BIND_TYPE_EMAIL.
        UserApiUtils.verifyBindEmail(context, email, type, SDKConstants.BIND_TYPE_EMAIL, callback);
    }

    public void verifyBindState(final Context context, final String bindV, final String loginType, final int bindType,
                                final RastarCallback callback) {
        // bindV and loginType fill the positions that verifyBindEmail uses for email and type, so
        // one utility serves any bind type.
        UserApiUtils.verifyBindEmail(context, bindV, loginType, bindType, callback);
    }

    public void verifyEmailVerificationCode(final Context context, final String email, final String vCode,
                                            final String type, final RastarCallback callback) {
        UserApiUtils.verifyEmailCode(context, email, vCode, type, callback);
    }

    public void verifyMobileFormat(final Context context, final String areaCode, final String mobile, final String sceneType,
                                   final RastarCallback callback) {
        // The utility takes mobile before areaCode, the reverse of this method's order.
        UserApiUtils.verifyMobileFormat(context, mobile, areaCode, sceneType, callback);
    }

    public void verifyMobileVCode(Context context, String areaCode, String mobile, String type, String vCode,
                                  RastarCallback callback) {
        // Area code and number are joined with a hyphen into one string, so areaCode 1 and mobile
        // 5550100 become 1-5550100. The fourth argument is passed as null.
        UserApiUtils.verifyMobileVcode(context, areaCode + "-" + mobile, vCode, type, null, callback);
    }
}
