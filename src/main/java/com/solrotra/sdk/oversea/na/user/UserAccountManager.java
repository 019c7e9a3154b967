/*
 * Every login and register entry first tracks a login-start action, then hands UserApiUtils a
 * callback built by loginResult. On success, that callback sets the account, the visitor flag and
 * the menus, saves the account, tells the core and starts the notice poll. The platform, bind and
 * channel flows first pass through platformAuth or a channel's switchAccount, where platformResult
 * turns the component's 2001 JSON into a string map that toBundle or the channel login consumes.
 * logout and deleteAccount undo the session state that loginResult sets. The notice poll runs
 * csNoticeTask on the main thread's Handler and pushes state changes to the registered observers.
 */
package com.solrotra.sdk.oversea.na.user;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.solrotra.sdk.library.utils.AppUtils;
import com.solrotra.sdk.library.utils.FileUtils;
import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.library.utils.SDCardUtils;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.core.RSComponentFactory;
import com.solrotra.sdk.oversea.na.core.RSProperties;
import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.framework.common.SDKConstants;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrl;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.ApiCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.entity.ResponseData;
import com.solrotra.sdk.oversea.na.framework.model.sp.SPHelper;
import com.solrotra.sdk.oversea.na.framework.model.sp.SPKeyConstants;
import com.solrotra.sdk.oversea.na.framework.permission.RSPermissionManager;
import com.solrotra.sdk.oversea.na.framework.utils.SDKUtils;
import com.solrotra.sdk.oversea.na.track.RastarSdkTrack;
import com.solrotra.sdk.oversea.na.user.entity.AccountInfo;
import com.solrotra.sdk.oversea.na.user.entity.MenuItemData;
import com.solrotra.sdk.oversea.na.user.entity.UserDetail;
import com.solrotra.sdk.oversea.na.user.observer.CSNoticeObserver;
import com.solrotra.sdk.oversea.na.user.utils.AccountInfoParser;
import com.solrotra.sdk.oversea.na.user.utils.UserApiUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the logged-in account and runs the login, register and platform flows for RastarSdkUser.
 * A login that goes through answers 2001 with the user operation result for the game (access
 * token, open id, bind states); before that the account is kept in memory, saved locally
 * (SharedPreferences, and a copy on the SD card when allowed), the CORE components are told and,
 * in the login flow, the age-signals check runs. Any other server answer reaches the caller
 * unchanged; a 200 whose data is no account becomes 500. Platform and channel components answer
 * 2001 with flat JSON of their login data; any other code of theirs (2003 cancelled, ...) reaches
 * the caller as it is.
 * <p>
 * Bind states are read from the account's bind_info under the names google, facebook, email,
 * twitter, line, mobile and huawei. It also polls the customer-service notice count while the user
 * is logged in and the game is in front. The float window menus and PC-scan switch are the
 * logged-in account's, read from its login answer's user detail.
 */
public class UserAccountManager {

    /**
     * Formatted with the app's package name and appended to the SD card share path, so each app
     * gets its own dot-named account file.
     */
    private static final String ACCOUNT_FILE_FORMAT = "user/.%s_account_data";

    /**
     * One minute. It is both the poll period and the age the last check must reach before
     * startCSNotice checks again without being forced.
     */
    private static final long CS_NOTICE_INTERVAL = 60 * 1000L;

    private Context appContext;

    /**
     * Set by init. When false, saveAccount writes only to SharedPreferences; readStoredAccount and
     * deleteAccount still use the SD card file when the permission allows.
     */
    private boolean saveUserInfoToSDCard = true;

    /**
     * Null means logged out. hadLogin, the bind queries and the notice poll all depend on it.
     */
    private AccountInfo accountInfo;

    /**
     * True when the current account logged in as a guest or by device.
     */
    private boolean visitor = false;

    /**
     * Never null: the setters replace a null list with an empty one.
     */
    private List<MenuItemData> insideMenuData = new ArrayList<>();

    private List<MenuItemData> outsideMenuData = new ArrayList<>();

    /**
     * Not taken from the account and not reset on logout; only setShowFloatIcon changes it.
     */
    private boolean showFloatIcon = true;

    /**
     * Set from the login answer, and reset to false by logout and deleteAccount through
     * setAccountMenus(null).
     */
    private boolean showPCScanMenu = false;

    /**
     * Changed by updateCSNoticeState, which also notifies observers, and cleared by stopCSNotice,
     * which notifies nobody.
     */
    private boolean hasCSNewMsg = false;

    /**
     * Time the last check started, in ms. It is 0 after stopCSNotice, so the next startCSNotice
     * always checks at once.
     */
    private long lastCSNoticeCheck = 0L;

    /**
     * Copy-on-write, so observers can register or unregister while updateCSNoticeState is
     * iterating over them.
     */
    private final List<CSNoticeObserver> csNoticeObservers = new CopyOnWriteArrayList<>();

    /**
     * Built on the main looper, so the poll task and its reschedules run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Checks, then schedules itself one minute later. The chain continues until removeCallbacks
     * runs in startCSNotice, pauseCSNotice, stopCSNotice or dispose.
     */
    private final Runnable csNoticeTask = new Runnable() {
        @Override
        public void run() {
            checkCSNotice();
            handler.postDelayed(this, CS_NOTICE_INTERVAL);
        }
    };

    /**
     * @param callback the game's global callback; account results go to each call's own callback
     */
    public void init(Activity activity, boolean saveUserInfoToSDCard, RastarCallback callback) {
        // The application context is kept as the fallback for saveAccount when a caller passes no
        // context.
        this.appContext = activity.getApplicationContext();
        this.saveUserInfoToSDCard = saveUserInfoToSDCard;
    }

    public void dispose() {
        // Stops the poll chain and drops the observers; the logged-in account stays in memory.
        handler.removeCallbacks(csNoticeTask);
        csNoticeObservers.clear();
    }

    // ---------------------------------------------------------------- login and register

    public void accountPwdLogin(Activity activity, String uname, String pwd, boolean isLoginFlow, RastarCallback callback) {
        // Each entry tracks login-start under its sub-scene first. loginResult later tracks
        // login-success or login-fail under the same sub-scene.
        trackLogin("account", "login-start", null);
        UserApiUtils.loginWithAccount(activity, uname, pwd, false,
                loginResult(activity, "account", false, isLoginFlow, callback));
    }

    public void accountRegister(Activity activity, String accountName, String pwd, boolean isLoginFlow,
                                HashMap<String, String> extraParams, RastarCallback callback) {
        trackLogin("account", "login-start", null);
        UserApiUtils.registerAccount(activity, accountName, pwd, extraParams,
                loginResult(activity, "account", false, isLoginFlow, callback));
    }

    public void emailRegister(Activity activity, String uname, String email, String pwd, String vCode, boolean isLoginFlow,
                              HashMap<String, String> extraParams, RastarCallback callback) {
        trackLogin("account", "login-start", null);
        // withUname copies extraParams before adding uname, so the caller's map is left unchanged.
        UserApiUtils.registerEmailPassword(activity, email, pwd, vCode, "register", withUname(extraParams, uname),
                loginResult(activity, "account", false, isLoginFlow, callback));
    }

    public void accountAndEmailRegister(Activity activity, String accountName, String email, String pwd, String vCode,
                                        boolean isLoginFlow, HashMap<String, String> extraParams, RastarCallback callback) {
        trackLogin("account", "login-start", null);
        UserApiUtils.registerEmailWithPassword(activity, email, pwd, vCode, "register", withUname(extraParams, accountName),
                loginResult(activity, "account", false, isLoginFlow, callback));
    }

    /**
     * @param loginMode 2 for an automatic login, else 0
     */
    public void guestRegisterLogin(Activity activity, boolean isLoginFlow, HashMap<String, String> extraParams,
                                   boolean isAutoLogin, int loginMode, RastarCallback callback) {
        trackLogin("guest", "login-start", null);
        // isVisitor is true here, so the account counts as a visitor until something is bound (see
        // isVisitor).
        UserApiUtils.registerGuest(activity, isAutoLogin, extraParams,
                loginResult(activity, "guest", true, isLoginFlow, callback));
    }

    /**
     * @param loginMode always 2
     */
    public void deviceSilentLogin(Activity activity, boolean isLoginFlow, int loginMode, HashMap<String, String> extraParams,
                                  boolean isAutoLogin, RastarCallback callback) {
        trackLogin("silent", "login-start", null);
        // Same visitor treatment as the guest login, but tracked under silent.
        UserApiUtils.silentLogin(activity, isAutoLogin, extraParams,
                loginResult(activity, "silent", true, isLoginFlow, callback));
    }

    /**
     * Logs in with login data the caller already holds (phone and code, a platform token, ...).
     */
    public void loginRastar(Activity activity, int type, Bundle data, boolean isLoginFlow,
                            HashMap<String, String> extraParams, RastarCallback callback) {
        // Only the mobile login type is tracked as phone; every other type is tracked as account.
        String subScene = SDKConstants.LOGIN_TYPE_MOBILE == type ? "phone" : "account";
        trackLogin(subScene, "login-start", null);
        UserApiUtils.loginWithType(activity, type, data, false, extraParams,
                loginResult(activity, subScene, false, isLoginFlow, callback));
    }

    /**
     * Signs in on the platform's USER component, then logs in with its data.
     *
     * @param type the platform's type in the login request (2 Google, 3 Facebook, 325 Huawei)
     */
    public void platformLogin(final Activity activity, final String platform, String extInfo, final int type,
                              final boolean isLoginFlow, final HashMap<String, String> extraParams,
                              final RastarCallback callback) {
        trackLogin("third-account", "login-start", null);
        // platformAuth calls onData only for a 2001 with parsable data. Every other answer has
        // already reached the callback, and then no login request is made.
        platformAuth(activity, platform, extInfo, callback, new PlatformDataCallback() {
            @Override
            public void onData(Map<String, String> data) {
                // The platform's flat data becomes a Bundle of strings for loginWithType, and the
                // login is tracked under third-account.
                UserApiUtils.loginWithType(activity, type, toBundle(data), false, extraParams,
                        loginResult(activity, "third-account", false, isLoginFlow, callback));
            }
        });
    }

    /**
     * Signs in on the platform's USER component, then binds that platform to the current account.
     * The caller gets 2007 or 2008.
     */
    public void bindPlatformAccount(final Activity activity, String platform, final int bindType, final RastarCallback callback) {
        platformAuth(activity, platform, null, callback, new PlatformDataCallback() {
            @Override
            public void onData(Map<String, String> data) {
                // The bind answer goes straight to the callback from submitBundleRequest; no
                // account state changes in this method.
                UserApiUtils.submitBundleRequest(activity, toBundle(data), bindType, callback);
            }
        });
    }

    public void channelLogin(final Activity activity, String channel, String extInfo, final RastarCallback callback) {
        trackLogin("channel", "login-start", null);
        platformAuth(activity, channel, extInfo, callback, new PlatformDataCallback() {
            @Override
            public void onData(Map<String, String> data) {
                channelLoginRastar(activity, data, callback);
            }
        });
    }

    /**
     * Logs in with login data that the channel SDK gave the game.
     */
    public void channelLoginRastar(Activity activity, Map<String, String> channelParamsMap, RastarCallback callback) {
        // isLoginFlow is always true here, so a channel login always runs the age-signals check.
        // The account is never marked as a visitor.
        UserApiUtils.loginChannel(activity, channelParamsMap, loginResult(activity, "channel", false, true, callback));
    }

    public void channelSwitchAccount(final Activity activity, String channel, String extInfo, final RastarCallback callback) {
        // The channel's own USER component is used directly, so switchAccount runs instead of the
        // login that platformAuth would call.
        final RSAbsUser user = (RSAbsUser) RSComponentFactory.createComponent(channel, "USER");
        if (user == null) {
            RastarResult.onResult(callback, 400, "Not supported channel: " + channel, null);
            return;
        }
        user.switchAccount(activity, extInfo, platformResult(callback, new PlatformDataCallback() {
            @Override
            public void onData(Map<String, String> data) {
                // The old session ends only after the channel has returned new data. A cancelled
                // or failed switch leaves the current account logged in.
                logout();
                channelLoginRastar(activity, data, callback);
            }
        }));
    }

    public void checkAccountBoundEmail(Context context, String accountName, RastarCallback callback) {
        UserApiUtils.checkBoundEmail(context, accountName, callback);
    }

    /**
     * 9004 when queueing is off in the init data, else the server's answer (9004 or 9005).
     */
    public void getGameQueueUpConfig(RastarCallback callback) {
        // Read with false as the default, so a missing key also gives 9004, and no request is
        // made.
        if (!RSProperties.getInstance().getBoolean("game_queue_up_enabled", false)) {
            RastarResult.onResult(callback, 9004, "Game queue up is disabled", null);
            return;
        }
        UserApiUtils.getQueueUpConfig(callback);
    }

    /**
     * Asks for a common token: 200 with the token, the server code, or 400 on a network failure.
     */
    public void requestToken(final Context context, final RastarCallback callback) {
        UserApiUtils.requestToken(new ApiCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, ResponseData responseData) {
                // Only the code in the body decides the result; statusCode is not checked, and the
                // data is passed on without parsing.
                RastarResult.onResult(callback, responseData.getCode(), responseData.getMsg(), responseData.getData());
            }

            @Override
            public void onFailure(Throwable error) {
                RastarResult.onResult(callback, 400, RastarSdkCore.getInstance().getCommonErrorMsg(context), null);
            }
        });
    }

    // ---------------------------------------------------------------- session

    public AccountInfo getAccountInfo() {
        return accountInfo;
    }

    public boolean hadLogin() {
        // Only the in-memory account counts. A saved account with no login in this process gives
        // false.
        return accountInfo != null;
    }

    /**
     * A guest or device account with nothing bound.
     */
    public boolean isVisitor() {
        // Example: a guest whose bind_info holds google true is no longer a visitor. A guest whose
        // entries are all false, or who has no bind_info, still is.
        return hadLogin() && visitor && !hadBoundAccount();
    }

    public boolean hadBoundAccount() {
        Map<String, Boolean> bindInfo = getBindInfo();
        // True when any bind entry is TRUE. A null map, or one that is all false, gives false.
        return bindInfo != null && bindInfo.containsValue(Boolean.TRUE);
    }

    public boolean hadBoundAccount(int bindType) {
        Map<String, Boolean> bindInfo = getBindInfo();
        // An unknown type looks up its number as a string; for example, 99 looks up "99".
        return bindInfo != null && Boolean.TRUE.equals(bindInfo.get(bindName(bindType)));
    }

    /**
     * @return the bound value for the bind type (the email, or the phone as area-mobile), or null
     */
    public String getBindV(int type) {
        UserDetail userDetail = accountInfo == null ? null : accountInfo.getUserDetail();
        // Uses the same name mapping as hadBoundAccount(int). Gives null when logged out or when
        // the account has no user detail.
        return userDetail == null ? null : userDetail.getBind_v(bindName(type));
    }

    /**
     * True when no account was ever saved on this device, in the app or on the SD card.
     */
    public boolean isDeviceFirstLogin(Context context) {
        // The SD card copy is read only when SharedPreferences holds nothing and the read
        // permission and card allow it.
        return TextUtils.isEmpty(readStoredAccount(context));
    }

    public void updateAccountInfo(Context context, AccountInfo accountInfo) {
        // Replaces and saves the account but leaves the visitor flag, the menus and the notice
        // poll as they were. A null account clears the session in memory without onUserLogout, and
        // saveAccount skips saving it.
        this.accountInfo = accountInfo;
        saveAccount(context, accountInfo);
    }

    public void handleBindSuccess(Context context, AccountInfo accountInfo, int type) {
        // The new account carries the new bind_info, so hadBoundAccount and isVisitor change with
        // it.
        updateAccountInfo(context, accountInfo);
    }

    public void handleUnbindSuccess(Context context, AccountInfo accountInfo, int type) {
        updateAccountInfo(context, accountInfo);
    }

    /**
     * Ends the local session; the saved account stays for the next login on this device.
     */
    public void logout() {
        // Read before clearing, so the core is told only when a session actually ended. A second
        // logout in a row does not reach the core.
        boolean hadLogin = hadLogin();
        accountInfo = null;
        visitor = false;
        // The menus and the PC-scan switch go back to their empty defaults, and the poll stops
        // with its state cleared.
        setAccountMenus(null);
        stopCSNotice();
        if (hadLogin) {
            RastarSdkCore.getInstance().onUserLogout();
        }
    }

    /**
     * Ends the local session and removes the saved account.
     */
    public void deleteAccount(Context context) {
        accountInfo = null;
        visitor = false;
        setAccountMenus(null);
        stopCSNotice();
        // The saved account is removed as well. The preference entry is deleted, and when the
        // write permission and the card allow it, the file path is passed to
        // createFileByDeleteOldFile.
        SPHelper.newInstance(context, SPKeyConstants.RS_ACCOUNT_DATA).remove(SPKeyConstants.RS_ACCOUNT_INFO);
        if (canUseSDCard(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            FileUtils.createFileByDeleteOldFile(accountFilePath(context));
        }
    }

    // ---------------------------------------------------------------- customer-service notice

    /**
     * Checks the notice count now and then every minute while logged in. A check younger than a
     * minute is not repeated unless forceCheck.
     */
    public void startCSNotice(boolean forceCheck) {
        // No poll runs without a login or when the notice URL is empty.
        if (!hadLogin() || TextUtils.isEmpty(ApiUrl.API_CS_NOTICE_NUM)) {
            return;
        }
        // Any pending run is removed first, so repeated calls never start a second chain.
        handler.removeCallbacks(csNoticeTask);
        // Example: with the last check 20 s ago and forceCheck false, the first run comes in 40 s.
        // With forceCheck, or a last check of 0 after stopCSNotice, it runs at once.
        long elapsed = System.currentTimeMillis() - lastCSNoticeCheck;
        if (forceCheck || elapsed >= CS_NOTICE_INTERVAL) {
            handler.post(csNoticeTask);
        } else {
            handler.postDelayed(csNoticeTask, CS_NOTICE_INTERVAL - elapsed);
        }
    }

    public void pauseCSNotice() {
        // Keeps lastCSNoticeCheck and the flag, so a later startCSNotice(false) waits only for the
        // rest of the minute.
        handler.removeCallbacks(csNoticeTask);
    }

    public void stopCSNotice() {
        handler.removeCallbacks(csNoticeTask);
        // Reset so the next session checks at once. Observers are not told that the flag went back
        // to false.
        lastCSNoticeCheck = 0L;
        hasCSNewMsg = false;
    }

    public boolean hasCSNewMsg() {
        return hasCSNewMsg;
    }

    public void setHasNewMsg() {
        // Notifies every observer even when the flag doesn't change, unlike the poll, which
        // notifies only on a change.
        updateCSNoticeState(true);
    }

    public void clearCSMsgFlag() {
        updateCSNoticeState(false);
    }

    public void registerCSNoticeObserver(CSNoticeObserver observer) {
        // Null and duplicate observers are ignored, so each observer is notified once per update.
        if (observer != null && !csNoticeObservers.contains(observer)) {
            csNoticeObservers.add(observer);
        }
    }

    public void unregisterCSNoticeObserver(CSNoticeObserver observer) {
        csNoticeObservers.remove(observer);
    }

    // ---------------------------------------------------------------- menus and switches

    public List<MenuItemData> getInsideMenuDataList() {
        return insideMenuData;
    }

    public List<MenuItemData> getOutsideMenuDataList() {
        return outsideMenuData;
    }

    public void setInsideMenuData(List<MenuItemData> insideMenuData) {
        // A null list becomes a new empty list, so the getters never return null.
        this.insideMenuData = insideMenuData == null ? new ArrayList<MenuItemData>() : insideMenuData;
    }

    public void setOutsideMenuData(List<MenuItemData> outsideMenuData) {
        this.outsideMenuData = outsideMenuData == null ? new ArrayList<MenuItemData>() : outsideMenuData;
    }

    public boolean isShowFloatIcon() {
        return showFloatIcon;
    }

    public void setShowFloatIcon(boolean showFloatIcon) {
        this.showFloatIcon = showFloatIcon;
    }

    public boolean isShowPCScanMenu() {
        return showPCScanMenu;
    }

    public void setShowPCScanMenu(boolean showPCScanMenu) {
        this.showPCScanMenu = showPCScanMenu;
    }

    // ---------------------------------------------------------------- internals

    private interface PlatformDataCallback {
        /**
         * Receives the platform's login data as a map of strings. It is called at most once per
         * answer, and only for a 2001 whose data parsed.
         */
        void onData(Map<String, String> data);
    }

    /**
     * Signs in on the platform's USER component. 2001 hands its data on; anything else reaches the
     * callback unchanged. A platform without component gives 400.
     */
    private void platformAuth(Activity activity, String platform, String extInfo, RastarCallback callback,
                              PlatformDataCallback onData) {
        // The component is looked up under USER for the platform name; null means there is none.
        RSAbsUser user = (RSAbsUser) RSComponentFactory.createComponent(platform, "USER");
        if (user == null) {
            RastarResult.onResult(callback, 400, "Not supported platform: " + platform, null);
            return;
        }
        // The component's login answer goes through platformResult, so onData only ever sees
        // parsed data.
        user.login(activity, extInfo, platformResult(callback, onData));
    }

    private RastarCallback platformResult(final RastarCallback callback, final PlatformDataCallback onData) {
        return new RastarCallback() {
            @Override
            public void onResult(RastarResult result) {
                // Any answer other than 2001, a cancel included, reaches the caller with its code,
                // message and data unchanged.
                if (2001 != result.code) {
                    RastarResult.onResult(callback, result.code, result.msg, result.data);
                    return;
                }
                Map<String, String> data = new HashMap<>();
                try {
                    // Only top-level keys are read. Each value goes through optString, so numbers
                    // become strings and a nested object becomes its JSON text. Example:
                    // {"token":"t","uid":7} gives token t and uid "7".
                    JSONObject object = new JSONObject(result.data);
                    Iterator<String> keys = object.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        data.put(key, object.optString(key));
                    }
                } catch (Exception e) {
                    // Data that can't be parsed as a JSON object ends here with 400, and onData is
                    // skipped.
                    RastarResult.onResult(callback, 400, "Invalid platform login data", null);
                    return;
                }
                onData.onData(data);
            }
        };
    }

    private RastarCallback loginResult(final Context context, final String subScene, final boolean isVisitor,
                                       final boolean isLoginFlow, final RastarCallback callback) {
        return new RastarCallback() {
            @Override
            public void onResult(RastarResult result) {
                // A server answer other than 200 is tracked as login-fail with the server's
                // message and passed on with its code; no state changes.
                if (200 != result.code) {
                    trackLogin(subScene, "login-fail", result.msg);
                    RastarResult.onResult(callback, result.code, result.msg, result.data);
                    return;
                }
                // A 200 whose data doesn't parse to an account is turned into 500, still carrying
                // the raw data.
                AccountInfo info = AccountInfoParser.parse(result.data);
                if (info == null) {
                    trackLogin(subScene, "login-fail", "Invalid account data");
                    RastarResult.onResult(callback, 500, "Invalid account data", result.data);
                    return;
                }
                // State is set in this order: the account and visitor flag, the menus, the local
                // save, then the core. So when onLoginSuccess runs, the account is already saved
                // and hadLogin is true.
                accountInfo = info;
                visitor = isVisitor;
                setAccountMenus(info.getUserDetail());
                saveAccount(context, info);
                RastarSdkCore.getInstance().onLoginSuccess(info);
                trackLogin(subScene, "login-success", null);
                // Calls with isLoginFlow false skip the age-signals check.
                if (isLoginFlow) {
                    AgeSignalsManager.getInstance().checkAgeSignals(context, null, 0);
                }
                // A new login always checks notices at once, whatever the time of the last check.
                startCSNotice(true);
                // The raw answer is replaced by the formatted operate result of the parsed
                // account.
                RastarResult.onResult(callback, 2001, result.msg, AccountInfoParser.formatOperateResult(info));
            }
        };
    }

    /**
     * The float window menus and PC-scan switch of the account's user detail; none without one.
     */
    private void setAccountMenus(UserDetail userDetail) {
        // With a null detail, both menus become empty lists and the PC-scan switch becomes false.
        setInsideMenuData(userDetail == null ? null : userDetail.getInside_menu());
        setOutsideMenuData(userDetail == null ? null : userDetail.getOutside_menu());
        setShowPCScanMenu(userDetail != null && userDetail.isShow_pc_scan());
    }

    private void trackLogin(String subScene, String action, String message) {
        // Tracked under the login scene. The message is the failure text, or null.
        RastarSdkTrack.getInstance().trackingAction("login", subScene, action, message);
    }

    private void updateCSNoticeState(boolean hasNewMsg) {
        // Sets the flag first, then notifies each observer, on the calling thread.
        hasCSNewMsg = hasNewMsg;
        for (CSNoticeObserver observer : csNoticeObservers) {
            observer.onNoticeStateUpdate(hasNewMsg);
        }
    }

    /**
     * The answer's data holds the count of unread notices under "num".
     */
    private void checkCSNotice() {
        // Stamped when the request starts, not when it answers, so startCSNotice measures from the
        // start of the last check.
        lastCSNoticeCheck = System.currentTimeMillis();
        UserApiUtils.getCsNoticeNum(new RastarCallback() {
            @Override
            public void onResult(RastarResult result) {
                // Answers that fail, or that arrive after logout, leave the flag alone.
                if (200 != result.code || !hadLogin()) {
                    return;
                }
                try {
                    int num = new JSONObject(result.data).optInt("num", 0);
                    // Observers are told only when the unread state flips; for example, 3 notices
                    // and then 5 gives one notification. A missing num counts as 0.
                    if ((num > 0) != hasCSNewMsg) {
                        updateCSNoticeState(num > 0);
                    }
                } catch (Exception e) {
                    LogUtils.d("Parse cs notice num error: " + result.data);
                }
            }
        });
    }

    private Map<String, Boolean> getBindInfo() {
        UserDetail userDetail = accountInfo == null ? null : accountInfo.getUserDetail();
        return userDetail == null ? null : userDetail.getBind_info();
    }

    private static String bindName(int bindType) {
        switch (bindType) {
            case SDKConstants.BIND_TYPE_GP:
                return "google";
            case SDKConstants.BIND_TYPE_FB:
                return "facebook";
            case SDKConstants.BIND_TYPE_EMAIL:
                return "email";
            case SDKConstants.BIND_TYPE_TWITTER:
                return "twitter";
            case SDKConstants.BIND_TYPE_LINE:
                return "line";
            case SDKConstants.BIND_TYPE_MOBILE:
                return "mobile";
            case SDKConstants.BIND_TYPE_HUAWEI:
                return "huawei";
            default:
                // An unknown type falls back to its decimal number as the key name.
                return String.valueOf(bindType);
        }
    }

    private static HashMap<String, String> withUname(HashMap<String, String> extraParams, String uname) {
        // The map is copied, so the caller's extraParams never gets the uname key. An empty uname
        // is not added.
        HashMap<String, String> params = extraParams == null ? new HashMap<String, String>() : new HashMap<>(extraParams);
        if (!TextUtils.isEmpty(uname)) {
            params.put("uname", uname);
        }
        return params;
    }

    private static Bundle toBundle(Map<String, String> data) {
        // Each value is put as a string under its own key.
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> entry : data.entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        return bundle;
    }

    private void saveAccount(Context context, AccountInfo info) {
        // A null context falls back to the one from init. With neither context, or with a null
        // account, nothing is saved.
        if (context == null) {
            context = appContext;
        }
        if (context == null || info == null) {
            return;
        }
        // The account JSON is encoded once, and the same string goes to both stores;
        // readStoredAccount reads it back in that form.
        String encoded = SDKUtils.encodeLocalInfo(new Gson().toJson(info));
        SPHelper.newInstance(context, SPKeyConstants.RS_ACCOUNT_DATA).put(SPKeyConstants.RS_ACCOUNT_INFO, encoded);
        // The SD card write needs init's flag, the write permission and a usable card. A failure
        // there is logged, and the preference copy still stands.
        if (saveUserInfoToSDCard && canUseSDCard(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            try {
                String filePath = accountFilePath(context);
                FileUtils.createFileByDeleteOldFile(filePath);
                FileUtils.writeFileFromString(filePath, encoded, false, "UTF-8");
            } catch (Exception e) {
                LogUtils.e("Write account data to SDCard failed: " + e.getMessage());
            }
        }
    }

    private String readStoredAccount(Context context) {
        // Preferences come first. The SD card file is read only when they hold nothing and the
        // read permission and card allow it; a failed read leaves the empty string.
        String stored = SPHelper.newInstance(context, SPKeyConstants.RS_ACCOUNT_DATA).getString(SPKeyConstants.RS_ACCOUNT_INFO, "");
        if (TextUtils.isEmpty(stored) && canUseSDCard(context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            try {
                String filePath = accountFilePath(context);
                if (FileUtils.isFileExists(filePath)) {
                    stored = FileUtils.readFile2String(filePath, "UTF-8");
                }
            } catch (Exception e) {
                LogUtils.e("Read account data from SDCard failed: " + e.getMessage());
            }
        }
        return stored;
    }

    private static boolean canUseSDCard(Context context, String permission) {
        // Both the permission and the card state must hold.
        return RSPermissionManager.getInstance().hasPermission(context, permission) && SDCardUtils.isSDCardEnable();
    }

    private static String accountFilePath(Context context) {
        // Example: a package com.example.game gives the share data path followed by
        // user/.com.example.game_account_data.
        return SDCardUtils.getShareDataPath() + String.format(ACCOUNT_FILE_FORMAT, AppUtils.getAppPackageName(context));
    }
}
