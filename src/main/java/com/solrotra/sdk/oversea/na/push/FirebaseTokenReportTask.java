/*
 * Sends one report of the device's Firebase token, with the account's access token and the role's
 * id and server id, to the token report API. With no logged-in account nothing is sent and no
 * further attempt is asked for. A reply whose own code is not 200 and a request that fails both
 * call push.reportFirebaseToken with the next attempt number; that method decides whether another
 * attempt runs.
 */
package com.solrotra.sdk.oversea.na.push;

import android.content.Context;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrl;
import com.solrotra.sdk.oversea.na.framework.model.http.HttpClient;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.ApiCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.entity.ResponseData;
import com.solrotra.sdk.oversea.na.module.collect.entity.RoleInfo;
import com.solrotra.sdk.oversea.na.user.RastarSdkUser;
import com.solrotra.sdk.oversea.na.user.entity.AccountInfo;

import java.util.HashMap;

/**
 * Reports the device's Firebase token for the logged-in account and its current role, so the
 * server can push to them. A failed report is handed back to RastarSdkPush with the next attempt
 * number, which stops after the third.
 */
class FirebaseTokenReportTask implements Runnable {
    private final RastarSdkPush push;
    private final Context context;
    private final RoleInfo roleInfo;
    private final String firebaseToken;
    /**
     * This attempt's number, from 1.
     */
    private final int times;

    FirebaseTokenReportTask(RastarSdkPush push, Context context, RoleInfo roleInfo, String firebaseToken, int times) {
        this.push = push;
        this.context = context;
        this.roleInfo = roleInfo;
        this.firebaseToken = firebaseToken;
        this.times = times;
    }

    @Override
    public void run() {
        AccountInfo accountInfo = RastarSdkUser.getInstance().getAccountInfo();
        // With no account there is no access token to send, so the task ends quietly and the token
        // stays unreported until reportFirebaseToken is called again.
        if (accountInfo == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", accountInfo.getAccess_token());
        params.put("firebase_token", firebaseToken);
        params.put("role_id", roleInfo.getRoleId());
        params.put("server_id", roleInfo.getServerId());

        HttpClient.getInstance().post(ApiUrl.API_REPORT_FIREBASE_TOKEN, params, new ApiCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, ResponseData responseData) {
                // onSuccess only means a reply arrived; the report counts only when the reply's
                // own code is 200, and any other code, such as 500, is handled like a failed
                // request.
                if (responseData.getCode() == 200) {
                    LogUtils.d("Firebase token reported.");
                } else {
                    LogUtils.d("Firebase token report failed -> " + responseData.getMsg());
                    // The first task has times 1, so a failure here asks for attempt 2, and a
                    // failure of that one asks for attempt 3.
                    push.reportFirebaseToken(context, roleInfo, times + 1);
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                LogUtils.d("Firebase token report failed -> " + throwable.getMessage());
                push.reportFirebaseToken(context, roleInfo, times + 1);
            }
        });
    }
}
