/*
 * Turns the account page's actions into asynchronous RastarSdkUser calls and converts each
 * callback's RastarResult into exactly one call on the view given at construction. Bind answers
 * are sorted by code alone. Device-list and revoke answers are parsed from result.data with Gson
 * only for code 200, and a parse failure turns into a null list or an empty RevokeAuthData instead
 * of an exception. The view therefore receives the raw code and message every time and must check
 * the code before using the data. subscribe and unSubscribe hold no state.
 */
package com.solrotra.sdk.oversea.en.module.floatwindow.presenter;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solrotra.sdk.oversea.en.module.floatwindow.contract.AccountManagerContract;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.user.RastarSdkUser;
import com.solrotra.sdk.oversea.na.user.entity.AuthDeviceData;
import com.solrotra.sdk.oversea.na.user.entity.RevokeAuthData;

import java.util.List;

/**
 * Runs the account page's requests through RastarSdkUser and hands each answer to the page: a
 * platform bind (2007 bound, 2003 cancelled by the player, anything else a tip with its message),
 * the authorised devices (a JSON list of devices) and the revoke of their authorisation.
 */
public class AccountManagerPresenter implements AccountManagerContract.AccountManagerPresenterApi {

    private static final int CODE_BIND_SUCCESS = 2007;
    private static final int CODE_PLATFORM_CANCELED = 2003;

    private final FragmentActivity activity;
    private final AccountManagerContract.AccountManagerView view;

    /**
     * The activity is passed to every RastarSdkUser request; the view receives every answer.
     */
    public AccountManagerPresenter(FragmentActivity activity, AccountManagerContract.AccountManagerView view) {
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
    public void bindAccount(String platform, final int bindType) {
        RastarSdkUser.getInstance().bindPlatformAccount(activity, platform, bindType, new RastarCallback() {
            @Override
            public void onResult(RastarResult result) {
                // Only the two exact codes are treated specially; any other code, including 200,
                // goes to onShowTips with the server message.
                if (CODE_BIND_SUCCESS == result.code) {
                    view.openResultPage(bindType);
                } else if (CODE_PLATFORM_CANCELED == result.code) {
                    view.onUserCanceled(bindType);
                } else {
                    view.onShowTips(result.msg);
                }
            }
        });
    }

    @Override
    public void openDeviceManager() {
        RastarSdkUser.getInstance().getAuthDeviceList(activity, new RastarCallback() {
            @Override
            public void onResult(RastarResult result) {
                // devices stays null on a non-200 code and on a body Gson cannot read, so the view
                // can tell these two cases apart only by the code.
                List<AuthDeviceData> devices = null;
                if (200 == result.code) {
                    try {
                        // The anonymous TypeToken subclass keeps the generic type at runtime, so
                        // Gson builds AuthDeviceData elements instead of plain maps.
                        devices = new Gson().fromJson(result.data, new TypeToken<List<AuthDeviceData>>() {
                        }.getType());
                    } catch (Exception e) {
                        devices = null;
                    }
                }
                view.showAuthDevices(result.code, result.msg, devices);
            }
        });
    }

    @Override
    public void revokeAuthDevice(String pfType, String deviceId) {
        RastarSdkUser.getInstance().revokeAuth(activity, pfType, deviceId, new RastarCallback() {
            @Override
            public void onResult(RastarResult result) {
                // For a non-200 code data stays null; on 200 the fallback below makes sure the
                // view never gets null.
                RevokeAuthData data = null;
                if (200 == result.code) {
                    try {
                        data = new Gson().fromJson(result.data, RevokeAuthData.class);
                    } catch (Exception e) {
                        data = null;
                    }
                    // The page reads the state of a 200 answer; an answer without data revoked nothing.
                    if (null == data) {
                        data = new RevokeAuthData();
                    }
                }
                view.showRevokeResult(result.code, result.msg, data);
            }
        });
    }
}
