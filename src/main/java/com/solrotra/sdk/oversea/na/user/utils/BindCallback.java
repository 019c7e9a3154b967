/*
 * Handles the server reply to an account bind request. A failed request, a body code other than
 * 200, or a 200 whose data cannot be parsed into an AccountInfo is reported to tracking under
 * labels chosen from the bind type, then dispatched to the caller as 2008. A parsed account is
 * first passed to RastarSdkUser, then dispatched as 2007 with the server message and data.
 */
package com.solrotra.sdk.oversea.na.user.utils;

import android.text.TextUtils;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.framework.common.SDKConstants;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrl;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.ApiCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.entity.ResponseData;
import com.solrotra.sdk.oversea.na.track.RastarSdkTrack;
import com.solrotra.sdk.oversea.na.user.RastarSdkUser;
import com.solrotra.sdk.oversea.na.user.entity.AccountInfo;

import java.net.HttpURLConnection;
import java.util.HashMap;

 /**
  * bindContext supplies the caller's callback, context and bind type. params is used only as the
  * request payload in tracking reports.
  */
 class BindCallback extends ApiCallback {
    final UserApiUtils.BindContext bindContext;
    final HashMap params;
    BindCallback(final UserApiUtils.BindContext bindContext, final HashMap params) {
        this.bindContext = bindContext;
        this.params = params;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onFailure(Throwable err) {
        LogUtils.d(String.format("Bind %s to server. exception -> %s",
                UserApiUtils.getLoginBindTypeName(bindContext.bindType), err.toString()));
        // On a request failure the caller gets 2008 with the SDK's common error message and null
        // data, not the exception text.
        UserApiUtils.dispatchResult(bindContext.callback, 2008, RastarSdkCore.getInstance().getCommonErrorMsg(bindContext.context), null);
        String bindPlatform = null;
        String bindName = null;
        // Bind types not listed here leave bindName null, so the tracking report below is skipped
        // for them.
        switch (bindContext.bindType) {
            case SDKConstants.BIND_TYPE_GP:
            case SDKConstants.BIND_TYPE_FB:
            case SDKConstants.BIND_TYPE_LINE:
            case SDKConstants.BIND_TYPE_HUAWEI:
                bindPlatform = "third-account";
                bindName = "bind-third-account";
                break;
            case SDKConstants.BIND_TYPE_RASTAR:
                bindPlatform = "account";
                bindName = "bind-account";
                break;
            case SDKConstants.BIND_TYPE_EMAIL:
                bindPlatform = "account";
                bindName = "bind-account";
                break;
            case SDKConstants.BIND_TYPE_MOBILE:
                bindPlatform = "phone";
                bindName = "bind-phone";
                break;
            case SDKConstants.BIND_TYPE_TWITTER:
                bindPlatform = "third-account";
                bindName = "bind-third-account";
                break;
        }

        if (!TextUtils.isEmpty(bindName)) {
            // A request failure is reported as "net-req-error" with code -1. The exception message
            // fills both the message and the data fields.
            RastarSdkTrack.getInstance().trackApiHttpPostError("bind",
                    bindPlatform, bindName, "net-req-error", ApiUrl.API_USER_BIND,
                    params, true, 15, 1, -1, err.getMessage(),
                    err.getMessage());
        }
    }

    @Override
    public void onSuccess(int statusCode, ResponseData responseData) {
        String errorType;
        // Success is decided by the code inside the response body; the statusCode argument is
        // never read.
        int code = responseData.getCode();
        if (HttpURLConnection.HTTP_OK == code) {
            AccountInfo account = AccountInfoParser.parse(responseData.getData());
            // A body code of 200 whose data fails to parse still counts as a failure and is tagged
            // "respdata-error".
            if (account != null) {
                // Local user state is updated before the caller's callback is dispatched.
                RastarSdkUser.getInstance().handleBindSuccess(bindContext.context, account, bindContext.bindType);
                UserApiUtils.dispatchResult(bindContext.callback, 2007, responseData.getMsg(), responseData.getData());
                return;
            }else {
                errorType = "respdata-error";
            }
        } else {
            errorType = "respdata-code-invalid";
        }

        String bindPlatform = null;
        String bindName = null;
        // Codes 2002 and 2506 are not reported to tracking
        if (2002 != code && 2506 != code) {
            // This is the same bind-type-to-label mapping as onFailure. Here the report carries
            // the server's own code, message and data instead of -1.
            switch (bindContext.bindType) {
                case SDKConstants.BIND_TYPE_GP:
                case SDKConstants.BIND_TYPE_FB:
                case SDKConstants.BIND_TYPE_LINE:
                case SDKConstants.BIND_TYPE_HUAWEI:
                    bindPlatform = "third-account";
                    bindName = "bind-third-account";
                    break;
                case SDKConstants.BIND_TYPE_RASTAR:
                    bindPlatform = "account";
                    bindName = "bind-account";
                    break;
                case SDKConstants.BIND_TYPE_EMAIL:
                    bindPlatform = "account";
                    bindName = "bind-account";
                    break;
                case SDKConstants.BIND_TYPE_MOBILE:
                    bindPlatform = "phone";
                    bindName = "bind-phone";
                    break;
                case SDKConstants.BIND_TYPE_TWITTER:
                    bindPlatform = "third-account";
                    bindName = "bind-third-account";
                    break;
            }

            if (!TextUtils.isEmpty(bindName)) {
                RastarSdkTrack.getInstance().trackApiHttpPostError("bind",
                        bindPlatform, bindName, errorType, ApiUrl.API_USER_BIND,
                        params, true, 15, 1, responseData.getCode(), responseData.getMsg(),
                        responseData.getData());
            }
        }

        // Every path that did not return above ends here, including codes 2002 and 2506. The
        // caller therefore always gets 2008 with the server's message and data.
        UserApiUtils.dispatchResult(bindContext.callback, 2008, responseData.getMsg(), responseData.getData());
    }
}
