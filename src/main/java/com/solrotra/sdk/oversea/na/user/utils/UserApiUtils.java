/*
 * Static helpers that run the SDK's user-account HTTP calls: login, registration, binding and
 * unbinding, verification codes, password and user-name changes, device and QR authorisation, and
 * a few lookups. Most flows have two steps: requestToken fetches a token, and only when its body
 * code is 200 does the flow pass that token to a UserRequestBuilder method and send the real
 * request through HttpClient. Request outcomes are reduced to a code, message and data triple and
 * handed to the caller's RastarCallback through dispatchResult or RastarResult.onResult, and many
 * failures are also reported to RastarSdkTrack. Some flows write a parsed AccountInfo into
 * RastarSdkUser before the caller is told. No state is kept between calls; each request's inputs
 * live in the anonymous callbacks that capture them.
 */
package com.solrotra.sdk.oversea.na.user.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.solrotra.sdk.library.utils.AppUtils;
import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.core.init.entity.GameQueueUpConfig;
import com.solrotra.sdk.oversea.na.framework.common.SDKConstants;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrl;
import com.solrotra.sdk.oversea.na.framework.model.http.HttpClient;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.ApiCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.entity.ResponseData;
import com.solrotra.sdk.oversea.na.framework.model.http.utils.HttpRequestUtils;
import com.solrotra.sdk.oversea.na.framework.utils.InternalAPI;
import com.solrotra.sdk.oversea.na.framework.utils.SDKDeviceUtils;
import com.solrotra.sdk.oversea.na.framework.utils.SDKUtils;
import com.solrotra.sdk.oversea.na.track.RastarSdkTrack;
import com.solrotra.sdk.oversea.na.track.entity.EventNetReqInfo;
import com.solrotra.sdk.oversea.na.track.entity.EventNetRespInfo;
import com.solrotra.sdk.oversea.na.user.RastarSdkUser;
import com.solrotra.sdk.oversea.na.user.entity.AccountInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * 用于存放 User 模块一些额外请求的Api的静态方法
 */

public class UserApiUtils {


    /**
     * Channel login: fetch a token, then post buildChannelLoginParams to API_CHANNEL_LOGIN. The
     * caller gets the server's code, message and data when the login request answers. If the token
     * body is not 200, the caller gets that code and message with null data. If either request
     * throws, the caller gets 400 with the exception message. Non-200 login replies and network
     * failures are also reported to tracking under the "channel" category.
     */
    public static void loginChannel(final Activity activity, final Map<String, String> channelValues, final RastarCallback callback) {
        requestToken(new ApiCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, ResponseData responseData) {
                // Only a 200 body code means getData holds a token; any other code ends the flow
                // in the else branch and no login request is sent.
                if (200 == responseData.getCode()) {
                    String token = responseData.getData();
                    // The builder receives the activity, the caller's channel values and the fresh
                    // token, so the token always comes from this same requestToken answer and is
                    // never reused across calls.
                    HashMap<String, String> requestParam = UserRequestBuilder.buildChannelLoginParams(activity, channelValues, token);
                    // requestParam is captured by the inner callback so the exact map that was
                    // posted can be attached to the tracking report when the login fails.
                    HttpClient.getInstance().postRequest(ApiUrl.API_CHANNEL_LOGIN, requestParam, new ApiCallback() {

                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(int statusCode, ResponseData responseValue) {

                            // The caller is answered before tracking runs, so the login result is
                            // already delivered when the error report is built; moving the
                            // tracking call above this line would delay the caller's answer behind
                            // the report.
                            dispatchResult(callback, responseValue.getCode(), responseValue.getMsg(), responseValue.getData());
                            // A 200 body is the only success; every other code, including codes
                            // the server uses for expected outcomes, is reported with the reason
                            // "respdata-code-invalid" and the server's code, message and data.
                            if (200 != responseValue.getCode()) {
                                RastarSdkTrack.getInstance().trackApiHttpPostError("login", "channel",
                                        "login-channel-bind-request", "respdata-code-invalid", ApiUrl.API_CHANNEL_LOGIN,
                                        requestParam, true, 15, 1, responseValue.getCode(), responseValue.getMsg(), responseValue.getData());
                            }
                        }

                        @Override
                        public void onFailure(Throwable error) {
                            // A thrown request has no server code, so the caller gets 400 with
                            // null data, and the tracking report uses -1 as its response code with
                            // the exception message in both message slots.
                            dispatchResult(callback, 400, error.getMessage(), null);
                            RastarSdkTrack.getInstance().trackApiHttpPostError("login", "channel",
                                    "login-channel-bind-request", "respdata-code-invalid", ApiUrl.API_CHANNEL_LOGIN,
                                    requestParam, true, 15, 1, -1, error.getMessage(), error.getMessage());
                        }
                    });
                } else {
                    // Token refusal forwards the token endpoint's code and message but drops its
                    // data, so nothing from the token reply reaches the caller.
                    dispatchResult(callback, responseData.getCode(), responseData.getMsg(), null);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                // The token request itself threw; the login request is never sent and the caller
                // gets 400 with the exception message.
                dispatchResult(callback, 400, error.getMessage(), null);
            }
        });
    }

    /**
     * Login for a given login type: fetch a token, then post buildLoginParams (activity, bundle,
     * token, loginType, requestValues) to API_USER_LOGIN. Server answers are forwarded unchanged;
     * thrown requests give 400 with the exception message; a refused token gives its own code and
     * message with null data. loginType also chooses the tracking category and action for
     * failures, using the mapping in the switch below.
     */
    public static void loginWithType(final Activity activity, final int loginType, final Bundle bundle,
                                         final boolean autoVerified, final Map<String, String> requestValues, final RastarCallback callback) {
        requestToken(new ApiCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, ResponseData responseData) {
                if (200 == responseData.getCode()) {
                    String token = responseData.getData();
                    // The bundle and requestValues carry the type-specific login inputs; the
                    // builder combines them with the token and the numeric loginType into one map,
                    // which is both posted and later attached to tracking.
                    HashMap<String, String> requestParam = UserRequestBuilder.buildLoginParams(activity, bundle, token, loginType, requestValues);
                    HttpClient.getInstance().postRequest(ApiUrl.API_USER_LOGIN, requestParam, new ApiCallback() {

                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(int statusCode, ResponseData responseData) {
                            // The caller always hears the server's reply first, whatever its code;
                            // tracking decisions below do not change what the caller receives.
                            dispatchResult(callback, responseData.getCode(), responseData.getMsg(), responseData.getData());
                            // Codes 200, 2506 and 2501 are not reported to tracking; any other
                            // code is. Example: a reply with code 3000 reaches the caller
                            // unchanged and is then reported with labels picked from loginType.
                            if (200 != responseData.getCode() && 2506 != responseData.getCode()
                                    && 2501 != responseData.getCode()) {
                                String action;
                                String category;
                                // 2: GooglePlay, 3: FaceBook, 5: Twitter, 7: Line, 9: TransferCode, 325: HuaWei
                                switch (loginType) {
                                    case 3:
                                    case 5:
                                    case 2:
                                    case 7:
                                    case 9:
                                    case 325:
                                        action = "login-third-account-bind-request";
                                        category = "third-account";
                                        break;
                                    case 8:
                                        action = "login-phone-request";
                                        category = "phone";
                                        break;
                                    case 4:
                                        action = "login-account-request";
                                        category = "account";
                                        break;
                                    default:
                                        action = "";
                                        category = null;
                                        break;
                                }
                                // The report carries the posted parameters plus the server's code,
                                // message and data, so a failed login can be matched to the exact
                                // inputs that produced it.
                                RastarSdkTrack.getInstance().trackApiHttpPostError("login", category, action,
                                        "respdata-code-invalid", ApiUrl.API_USER_LOGIN, requestParam, true, 15, 1,
                                        responseData.getCode(), responseData.getMsg(), responseData.getData());
                            }
                        }

                        @Override
                        public void onFailure(Throwable error) {
                            // Network failure: the caller gets 400 with the exception message
                            // before the labels are chosen.
                            dispatchResult(callback, 400, error.getMessage(), null);
                            String category;
                            String action;
                            // Same type-to-label mapping as the success branch; keep both switches
                            // in step when adding a login type, or failures and bad replies for
                            // that type will be filed under different labels.
                            switch (loginType) {
                                case 3:
                                case 5:
                                case 2:
                                case 7:
                                case 9:
                                case 325:
                                    action = "login-third-account-bind-request";
                                    category = "third-account";
                                    break;
                                case 8:
                                    action = "login-phone-request";
                                    category = "phone";
                                    break;
                                case 4:
                                    action = "login-account-request";
                                    category = "account";
                                    break;
                                default:
                                    action = "";
                                    category = null;
                            }
                            // Failure reports use the reason "net-req-error" and -1 as the code,
                            // which separates them from replies that arrived with a bad code.
                            RastarSdkTrack.getInstance().trackApiHttpPostError("login", category, action,
                                    "net-req-error", ApiUrl.API_USER_LOGIN, requestParam, true, 15, 1,
                                    -1, error.getMessage(), error.getMessage());
                        }
                    });
                } else {
                    // The token was refused; its code and message go to the caller with null data
                    // and no login request is made.
                    dispatchResult(callback, responseData.getCode(), responseData.getMsg(), null);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                dispatchResult(callback, 400, error.getMessage(), null);
            }
        });
    }

    /**
     * Binds a user name and password to a guest account: fetch a token, then post
     * buildBindGuestUnameParams to API_GUEST_BIND_UNAME. On a 200 reply whose data parses as
     * AccountInfo, RastarSdkUser is updated before the caller is told. Network failures give 400
     * with the SDK's common error message from RastarSdkCore; the exception text is only logged.
     * No tracking is done in this flow.
     */
    public static void bindGuestUname(final Context context, final String uname, final String pwd, final RastarCallback callback) {
        requestToken(new ApiCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, ResponseData responseData) {
                if (200 == responseData.getCode()) {
                    String token = responseData.getData();
                    // uname and pwd go only into this parameter map; they are not logged or
                    // tracked anywhere in this method.
                    HashMap<String, String> requestParam = UserRequestBuilder.buildBindGuestUnameParams(context, token, uname, pwd);
                    HttpClient.getInstance().postRequest(ApiUrl.API_GUEST_BIND_UNAME, requestParam, new ApiCallback() {

                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(int statusCode, ResponseData responseValue) {

                            // The account update runs before dispatchResult, so code inside the
                            // caller's callback that reads RastarSdkUser already sees the newly
                            // bound account.
                            if (200 == responseValue.getCode()) {
                                AccountInfo accountInfo = AccountInfoParser.parse(responseValue.getData());
                                // A 200 reply whose data AccountInfoParser cannot turn into an
                                // AccountInfo skips the update but is still reported to the caller
                                // as 200 with the raw data.
                                if (null != accountInfo) {
                                    RastarSdkUser.getInstance().updateAccountInfo(context, accountInfo);
                                }
                            }
                            dispatchResult(callback, responseValue.getCode(), responseValue.getMsg(), responseValue.getData());
                        }

                        @Override
                        public void onFailure(Throwable error) {
                            LogUtils.d("Guest bind uname fail. exception -> " + error.toString());
                            // The caller sees the localized common error message from
                            // RastarSdkCore instead of the exception text, which stays in the
                            // debug log above.
                            dispatchResult(callback, 400, RastarSdkCore.getInstance().getCommonErrorMsg(context), null);
                        }
                    });
                } else {
                    // Unlike loginChannel, a refused token here forwards its data as well as its
                    // code and message.
                    dispatchResult(callback, responseData.getCode(), responseData.getMsg(), responseData.getData());
                }
            }

            @Override
            public void onFailure(Throwable error) {
                // The token request threw; the caller gets 400 with the common error message and
                // the bind request is never sent.
                dispatchResult(callback, 400, RastarSdkCore.getInstance().getCommonErrorMsg(context), null);
            }
        });
    }

    /**
     * Forgotten-password reset by email: fetch a token, then post buildResetEmailPasswordParams
     * (account, new password, token) to API_CHANGE_EMAIL_PWD. changeEmailPassword posts to the
     * same URL with a different builder and different tracking labels, so the two are told apart
     * only by their parameters. Failed replies and thrown requests are tracked under "forgetPwd" /
     * "login-forgetPwd-reSet".
     */
    public static void resetEmailPassword(final Context context, final String account, final String pwd, final RastarCallback callback) {
        requestToken(new ApiCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, ResponseData responseData) {
                if (200 == responseData.getCode()) {
                    String token = responseData.getData();
                    HashMap<String, String> requestParam = UserRequestBuilder.buildResetEmailPasswordParams(account, pwd, token);
                    HttpClient.getInstance().postRequest(ApiUrl.API_CHANGE_EMAIL_PWD, requestParam, new ApiCallback() {

                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(int statusCode, ResponseData responseValue) {
                            // The server's reply goes to the caller unchanged; only a non-200 code
                            // triggers the tracking report that follows.
                            dispatchResult(callback, responseValue.getCode(), responseValue.getMsg(), responseValue.getData());
                            if (200 != responseValue.getCode()) {
                                RastarSdkTrack.getInstance().trackApiHttpPostError("login", "forgetPwd",
                                        "login-forgetPwd-reSet", "respdata-code-invalid", ApiUrl.API_CHANGE_EMAIL_PWD,
                                        requestParam, true, 15, 1, responseValue.getCode(), responseValue.getMsg(), responseValue.getData());
                            }
                        }

                        @Override
                        public void onFailure(Throwable error) {
                            // The exception is logged for debugging, while the caller gets 400
                            // with the common error message rather than the raw exception text.
                            LogUtils.d("reset email password fail. exception -> " + error.toString());
                            dispatchResult(callback, 400, RastarSdkCore.getInstance().getCommonErrorMsg(context), null);
                            // The network-failure report uses -1 as its code and repeats the
                            // exception message as both message and data.
                            RastarSdkTrack.getInstance().trackApiHttpPostError("login", "forgetPwd",
                                    "login-forgetPwd-reSet", "respdata-code-invalid", ApiUrl.API_CHANGE_EMAIL_PWD,
                                    requestParam, true, 15, 1, -1, error.getMessage(), error.getMessage());
                        }
                    });
                } else {
                    // A refused token forwards its code, message and data; the reset request is
                    // not sent.
                    dispatchResult(callback, responseData.getCode(), responseData.getMsg(), responseData.getData());
                }
            }

            @Override
            public void onFailure(Throwable error) {
                LogUtils.d("get Token Fail. exception -> " + error.toString());
                // Token request threw: 400 with the common error message, and no reset request.
                dispatchResult(callback, 400, RastarSdkCore.getInstance().getCommonErrorMsg(context), null);
            }
        });
    }

    /**
     * Guest registration: fetch a token, then post buildGuestRegisterParams (activity, token,
     * requestValues) to API_ACCOUNT_REGISTER. The reply is forwarded to the caller unchanged;
     * failures give 400 with the exception message. Replies other than 200 and 9010, and network
     * failures, are tracked under the "guest" category.
     */
    public static void registerGuest(final Activity activity, final boolean autoVerified, final Map<String, String> requestValues, final RastarCallback callback) {

        requestToken(new ApiCallback() {

            @Override
            public void onFailure(Throwable error) {
                dispatchResult(callback, 400, error.getMessage(), null);
            }

            @Override
            public void onSuccess(int statusCode, ResponseData responseData) {

                // Early return on a refused token: its code and message reach the caller with null
                // data, and the registration request is skipped.
                if (200 != responseData.getCode()) {//if get token fail
                    dispatchResult(callback, responseData.getCode(), responseData.getMsg(), null);
                    return;
                }
                String token = responseData.getData();
                // The map is kept in a final local so both inner callbacks can attach it to their
                // tracking reports.
                final HashMap<String, String> requestParam = UserRequestBuilder.buildGuestRegisterParams(activity, token, requestValues);
                HttpClient.getInstance().postRequest(ApiUrl.API_ACCOUNT_REGISTER, requestParam, new ApiCallback() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(int statusCode, ResponseData responseValue) {

                        // The caller hears the reply before any tracking decision, including for
                        // codes that are not reported.
                        dispatchResult(callback, responseValue.getCode(), responseValue.getMsg(), responseValue.getData());
                        // Codes 200 and 9010 are not tracked; any other reply code is reported
                        // with the reason "respdata-code-invalid".
                        if (200 != responseValue.getCode() && 9010 != responseValue.getCode()) {
                            RastarSdkTrack.getInstance().trackApiHttpPostError("login", "guest",
                                    "login-guest-request", "respdata-code-invalid", ApiUrl.API_ACCOUNT_REGISTER,
                                    requestParam, true, 15, 1, responseValue.getCode(), responseValue.getMsg(), responseValue.getData());
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        dispatchResult(callback, 400, error.getMessage(), null);
                        // Network failures are tracked with "net-req-error" and -1 in place of a
                        // server code.
                        RastarSdkTrack.getInstance().trackApiHttpPostError("login", "guest",
                                "login-guest-request", "net-req-error", ApiUrl.API_ACCOUNT_REGISTER, requestParam,
                                true, 15, 1, -1, error.getMessage(), error.getMessage());
                    }
                });
            }

            @Override
            public void onStart() {

            }
        });
    }


    /**
     * Requests a common token and forwards the result to the given callback.
     */
    public static void requestToken(ApiCallback httpCallback) {
        // Builds the token request from scratch on each call, so every flow in this class gets a
        // fresh token; the same map is later serialised into the tracking report if the token
        // request fails.
        HashMap<String, String> params = new HashMap<>();
        // A new Random per call; its value only fills the "random" field and is not kept.
        Random rand = new Random();
        params.put("tm", String.valueOf(SDKUtils.getTimeStamp()));
        // nextInt(99999999) yields 0 to 99999998 and is written without padding, so 4217 becomes
        // "4217" and the field's length varies between calls.
        params.put("random", String.valueOf(rand.nextInt(99999999)));
        // The channel, app and md identifiers come from RastarSdkCore, so they reflect whatever
        // the core held when this call was made.
        params.put("cch_id", RastarSdkCore.getInstance().getCCHID());
        params.put("app_id", RastarSdkCore.getInstance().getAppID());
        params.put("md_id", RastarSdkCore.getInstance().getMDID());
        // The tracking reports below record this request as an HTTP GET; the callback wraps the
        // caller's httpCallback so each outcome is passed on first and tracked afterwards.
        HttpClient.getInstance().fetchRequest(ApiUrl.API_TOKEN, params, new ApiCallback() {
            @Override
            public void onFailure(Throwable throwable) {
                // A null httpCallback is accepted: the token request and its failure tracking
                // still run, only the forwarding is skipped.
                if (null != httpCallback) {
                    httpCallback.onFailure(throwable);
                }
                // The request info for tracking uses the HTTP type, the GET method and an Option
                // built from 15 and 1, the same pair every tracking call in this class passes.
                EventNetReqInfo eventNetReqInfo = new EventNetReqInfo(EventNetReqInfo.REQ_TYPE_HTTP, EventNetReqInfo.REQ_METHOD_GET);
                eventNetReqInfo.setOption(new EventNetReqInfo.Option(15, 1));
                // The tracked request body is the JSON form of buildSignedParams applied to the
                // same params map that was sent, not the raw map itself.
                eventNetReqInfo.setData(new Gson().toJson(HttpRequestUtils.buildSignedParams(null, params, false)));
                // A failed token request has no server reply, so the response info carries -1 and
                // the exception message.
                EventNetRespInfo eventNetRespInfo = new EventNetRespInfo(-1, throwable.getMessage());
                RastarSdkTrack.getInstance().trackingError("commonToken", null, "token-commonToken", throwable.getMessage(), "respdata-code-invalid",
                        ApiUrl.API_TOKEN, eventNetReqInfo, eventNetRespInfo, null);
            }

            @Override
            public void onSuccess(int statusCode, ResponseData responseData) {
                if (null != httpCallback) {
                    // Every token answer is forwarded, whatever its body code; each caller applies
                    // its own 200 check and decides what to do with a refusal.
                    httpCallback.onSuccess(statusCode, responseData);
                }
                // Only a non-200 token body is reported; a 200 is forwarded without any tracking.
                if (200 != responseData.getCode()) {
                    // 上报异常
                    EventNetReqInfo eventNetReqInfo = new EventNetReqInfo(EventNetReqInfo.REQ_TYPE_HTTP, EventNetReqInfo.REQ_METHOD_GET);
                    eventNetReqInfo.setOption(new EventNetReqInfo.Option(15, 1));
                    eventNetReqInfo.setData(new Gson().toJson(HttpRequestUtils.buildSignedParams(null, params, false)));
                    // The response info pairs the body code with the body data, while the body
                    // message goes into the trackingError message argument.
                    EventNetRespInfo eventNetRespInfo = new EventNetRespInfo(responseData.getCode(), responseData.getData());
                    RastarSdkTrack.getInstance().trackingError("commonToken", null, "token-commonToken", responseData.getMsg(), "respdata-code-invalid",
                            ApiUrl.API_TOKEN, eventNetReqInfo, eventNetRespInfo, null);
                }
            }

            @Override
            public void onStart() {
                if (null != httpCallback) {
                    // onStart is forwarded so a caller that shows progress can start it when the
                    // token request begins.
                    httpCallback.onStart();
                }
            }
        });
    }


    /**
     * 通用需要token进行的接口的请求上下文
     */

    private static class RequestContext extends ApiCallback {

        /**
         * RequestContext is the token callback used by requestWithBundle: it holds the bundle,
         * paramType, context and caller callback from construction until the token answer arrives,
         * then builds buildBundleParams and posts them to API_USER_SILENT_LOGIN. Nothing on this
         * path is tracked.
         */
        private Bundle bundle;

        /**
         * paramType is passed as the type argument to buildBundleParams; it is not read anywhere
         * else in this class.
         */
        private int paramType;

        private Context context;

        private RastarCallback callback;

        RequestContext(Bundle bundle, int paramType, Context context, RastarCallback callback) {
            this.bundle = bundle;
            this.paramType = paramType;
            this.context = context;
            this.callback = callback;
        }

        @Override
        public void onFailure(Throwable error) {
            // A thrown token request gives 400 with the exception message and no follow-up
            // request.
            UserApiUtils.dispatchResult(callback, 400, error.getMessage(), null);
        }

        @Override
        public void onSuccess(int statusCode, ResponseData responseData) {
            if (200 != responseData.getCode()) {
                // A refused token forwards its code and message with null data.
                UserApiUtils.dispatchResult(callback, responseData.getCode(), responseData.getMsg(), null);
            } else {
                String token = responseData.getData();
                // The context, bundle and paramType held since construction are combined with the
                // new token here, so the bundle's contents are read only after the token arrives.
                HashMap<String, String> requestParam = UserRequestBuilder.buildBundleParams(context, bundle, token, paramType);

                // This posts to the same URL as silentLogin, but with parameters built from the
                // bundle instead of buildSilentLoginParams.
                HttpClient.getInstance().postRequest(ApiUrl.API_USER_SILENT_LOGIN, requestParam, new ApiCallback() {
                    @Override
                    public void onFailure(Throwable error) {
                        UserApiUtils.dispatchResult(callback, 400, error.getMessage(), null);
                    }

                    @Override
                    public void onSuccess(int statusCode, ResponseData responseData) {
                        // The server's code, message and data reach the caller unchanged; there is
                        // no 200 check and no account update here.
                        UserApiUtils.dispatchResult(callback, responseData.getCode(), responseData.getMsg(), responseData.getData());
                    }

                    @Override
                    public void onStart() {

                    }
                });
            }
        }

        @Override
        public void onStart() {

        }
    }


    /**
     * Token callback that submits a bind request built from a bundle.
     */

    static class BindContext extends ApiCallback {

        /**
         * bundle is private, while bindType, context and callback are package-visible, so other
         * classes in this package that receive this object can read those three fields.
         */
        private Bundle bundle;

        int bindType;

        Context context;

        RastarCallback callback;

        /**
         * Holds the request inputs until the token arrives. bindType is handed unchanged to
         * buildBundleParams.
         */
        BindContext(Bundle bundle, int bindType, Context context, RastarCallback callback) {
            this.bundle = bundle;
            this.bindType = bindType;
            this.context = context;
            this.callback = callback;
        }

        @Override
        public void onFailure(Throwable error) {
            // Every failure in the bind flow is reported with code 2008 rather than 400, matching
            // the bind-failure code used by changeBind and registerEmailWithUname; the message is
            // the common error message from RastarSdkCore.
            dispatchResult(callback, 2008, RastarSdkCore.getInstance().getCommonErrorMsg(context), null);
        }

        @Override
        public void onSuccess(int statusCode, ResponseData responseData) {
            if (200 != responseData.getCode()) {
                // A refused token is also reported as 2008, with the token endpoint's message and
                // data.
                dispatchResult(callback, 2008, responseData.getMsg(), responseData.getData());
            } else {
                String token = responseData.getData();
                // The map is final because it is handed to the response callback constructed on
                // the next statement.
                final HashMap<String, String> requestParam = UserRequestBuilder.buildBundleParams(context, bundle, token, bindType);

                // The bind reply is handled by a BindCallback built from this object and the same
                // parameter map, so it has the bind type, context, caller callback and the posted
                // parameters.
                HttpClient.getInstance().postRequest(ApiUrl.API_USER_BIND, requestParam, new BindCallback(this, requestParam));
            }
        }

        @Override
        public void onStart() {

        }
    }

    /**
     * Starts the bind flow and returns at once; the result arrives later on the callback with
     * codes decided by BindContext and the callback it creates.
     */
    public static void submitBundleRequest(final Context context, final Bundle bundle, final int bindType, final RastarCallback callback) {
        requestToken(new BindContext(bundle, bindType, context, callback));
    }

    /**
     * Unbind flow built from a bundle: token first, then a post to the unbind URL. A 200 whose data
     * parses updates the local account before the caller is told. Server codes reach the caller
     * unchanged; token and network failures give 400 with the common error message.
     */
    public static void unbindAccount(final Context context, final Bundle bundle, final int bindType, final RastarCallback callback) {
        requestToken(new ApiCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, ResponseData responseData) {
                if (200 == responseData.getCode()) {
                    String token = responseData.getData();
                    // Unbinding reuses the bind parameter builder; only the URL differs from the
                    // bind flow, so the bundle must hold the same inputs a bind would need.
                    HashMap<String, String> requestParam = UserRequestBuilder.buildBundleParams(context, bundle, token, bindType);
                    HttpClient.getInstance().postRequest(ApiUrl.API_USER_UNBIND, requestParam, new ApiCallback() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(int statusCode, ResponseData responseValue) {
                            // Only a 200 reply with data that parses triggers handleUnbindSuccess;
                            // the parsed account and the bindType are both handed over.
                            if (200 == responseValue.getCode()) {
                                AccountInfo accountInfo = AccountInfoParser.parse(responseValue.getData());
                                if (null != accountInfo) {
                                    // RastarSdkUser receives the bindType along with the parsed
                                    // account, so it can tell which link was removed.
                                    RastarSdkUser.getInstance().handleUnbindSuccess(context, accountInfo, bindType);
                                }
                            }
                            dispatchResult(callback, responseValue.getCode(), responseValue.getMsg(), responseValue.getData());
                        }

                        @Override
                        public void onFailure(Throwable error) {
                            LogUtils.d("Unbind account fail. exception -> " + error.toString());
                            // The exception is logged and the caller gets 400 with the common
                            // error message.
                            dispatchResult(callback, 400, RastarSdkCore.getInstance().getCommonErrorMsg(context), null);
                        }
                    });
                } else {
                    dispatchResult(callback, responseData.getCode(), responseData.getMsg(), responseData.getData());
                }
            }

            @Override
            public void onFailure(Throwable error) {
                dispatchResult(callback, 400, RastarSdkCore.getInstance().getCommonErrorMsg(context), null);
            }
        });
    }

    /**
     * Runs a task off the caller's thread. The task does its own requests and reports its own
     * results, so nothing is handed back here.
     */
    public static void execute(Runnable task) {
        // Each call creates and starts a new thread named "rs_sdk_task"; there is no pool or
        // queue, so concurrent calls run on separate threads at the same time.
        new Thread(task, "rs_sdk_task").start();
    }

    public static void requestWithBundle(final Context context, final Bundle bundle, final int paramType, final RastarCallback callback) {
        // Starts the bundle-based request flow handled by RequestContext and returns before any
        // network work happens.
        requestToken(new RequestContext(bundle, paramType, context, callback));
    }

    /**
     * Delivers a result to the callback, if there is one.
     */
    static void dispatchResult(RastarCallback callback, int resCode, String resMsg, String resData) {
        // A null callback is accepted; the result is then discarded and no exception is raised.
        if (null != callback) {
            // RastarResult takes its arguments as code, data, message, while this method takes
            // code, message, data; swapping the last two here would put the message into the data
            // slot for every flow in this class.
            callback.onResult(new RastarResult(resCode, resData, resMsg));
        }
    }

    /**
     * Account-and-password registration: fetch a token, then post buildAccountRegisterParams
     * (context, token, account, pwd, ext) to API_EMAIL_REGISTER. registerEmailPassword posts to
     * the same URL with a different builder, and both track failures under "account" /
     * "login-account-register-request". Replies are forwarded unchanged; thrown requests give 400
     * with the exception message.
     */
    public static void registerAccount(final Context context, final String account, final String pwd,
                                       final Map<String, String> ext, final RastarCallback callback) {
        requestToken(new ApiCallback() {
            @Override
            public void onFailure(Throwable error) {
                LogUtils.d("Register account with account password failed. exception -> " + error.toString());
                // Token request threw: the exception is logged and the caller gets 400 with its
                // message.
                dispatchResult(callback, 400, error.getMessage(), null);
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, ResponseData responseData) {
                if (200 == responseData.getCode()) {
                    String token = responseData.getData();

                    // ext is an open map of extra fields handed straight to the builder; this
                    // method neither reads nor checks it.
                    HashMap<String, String> param = UserRequestBuilder.buildAccountRegisterParams(context, token, account, pwd, ext);
                    HttpClient.getInstance().postRequest(ApiUrl.API_EMAIL_REGISTER, param, new ApiCallback() {

                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(int statusCode, ResponseData responseData) {
                            // The registration reply reaches the caller unchanged before tracking
                            // looks at its code.
                            dispatchResult(callback, responseData.getCode(), responseData.getMsg(), responseData.getData());
                            if (200 != responseData.getCode()) {
                                RastarSdkTrack.getInstance().trackApiHttpPostError("login", "account",
                                        "login-account-register-request", "respdata-code-invalid", ApiUrl.API_EMAIL_REGISTER,
                                        param, true, 15, 1, responseData.getCode(), responseData.getMsg(), responseData.getData());
                            }
                        }

                        @Override
                        public void onFailure(Throwable error) {
                            LogUtils.d("Register account with account password failed. exception -> " + error.toString());
                            // The caller gets 400 with the exception message, and the report
                            // records -1 as the code.
                            dispatchResult(callback, 400, error.getMessage(), null);
                            RastarSdkTrack.getInstance().trackApiHttpPostError("login", "account",
                                    "login-account-register-request", "net-req-error", ApiUrl.API_EMAIL_REGISTER,
                                    param, true, 15, 1, -1, error.getMessage(), error.getMessage());
                        }
                    });
                } else {
                    // Unlike most flows in this class, a refused token is reported as 400 rather
                    // than the token's own code; its message and data are still forwarded.
                    dispatchResult(callback, 400, responseData.getMsg(), responseData.getData());
                }
            }
        });
    }

    /**
     * Sends an email verification code: fetch a token, then post buildSendCodeParams (account,
     * token, scene) to API_SEND_CODE. The reply goes to the caller through RastarResult.onResult.
     * Only the scenes "login" and "forget_pwd" produce tracking reports; other scenes still get
     * their result but no report. checkAndSendCode calls this after verifyBindEmail returns 200.
     */
    public static void sendVerifyCode(final Context context, final String account, final String scene, final RastarCallback callback) {
        requestToken(new ApiCallback() {
            @Override
            public void onFailure(Throwable error) {
                LogUtils.d("Send verification code fail: " + error.toString());
                // A thrown token request gives 400 with the common error message from
                // RastarSdkCore.
                RastarResult.onResult(callback, 400, RastarSdkCore.getInstance().getCommonErrorMsg(context), null);
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, ResponseData responseData) {
                if (200 == responseData.getCode()) {
                    String token = responseData.getData();

                    HashMap<String, String> sendCodeParam = UserRequestBuilder.buildSendCodeParams(account, token, scene);
                    HttpClient.getInstance().postRequest(ApiUrl.API_SEND_CODE, sendCodeParam, new ApiCallback() {

                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(int statusCode, ResponseData responseData) {
                            // The caller receives the server's code, message and data unchanged,
                            // whether or not the code is 200.
                            RastarResult.onResult(callback, responseData.getCode(), responseData.getMsg(), responseData.getData());
                            if (200 != responseData.getCode()) {
                                String action;
                                String category;
                                // The scene picks the tracking labels: "login" gives
                                // account/login-account-vcode, "forget_pwd" gives
                                // forgetPwd/login-forgetPwd-vcode. Any other scene, for example
                                // "bind", leaves both labels empty.
                                if ("login".equals(scene)) {
                                    action = "login-account-vcode";
                                    category = "account";
                                } else if ("forget_pwd".equals(scene)) {
                                    action = "login-forgetPwd-vcode";
                                    category = "forgetPwd";
                                } else {
                                    action = "";
                                    category = "";
                                }
                                // Empty labels mean no report, so failed sends for untracked
                                // scenes reach the caller without being tracked.
                                if (!TextUtils.isEmpty(category) && !TextUtils.isEmpty(action)) {
                                    RastarSdkTrack.getInstance().trackApiHttpPostError("login", category, action,
                                            "respdata-code-invalid", ApiUrl.API_SEND_CODE, sendCodeParam, true, 15, 1,
                                            responseData.getCode(), responseData.getMsg(), responseData.getData());
                                }
                            }
                        }

                        @Override
                        public void onFailure(Throwable error) {
                            LogUtils.d("Send verification code fail: " + error.toString());
                            // Network failure: the caller gets 400 with the common message, and
                            // the same scene mapping decides whether a report is made.
                            RastarResult.onResult(callback, 400, RastarSdkCore.getInstance().getCommonErrorMsg(context), null);
                            String action;
                            String category;
                            if ("login".equals(scene)) {
                                action = "login-account-vcode";
                                category = "account";
                            } else if ("forget_pwd".equals(scene)) {
                                action = "login-forgetPwd-vcode";
                                category = "forgetPwd";
                            } else {
                                action = "";
                                category = "";
                            }
                            if (!TextUtils.isEmpty(category) && !TextUtils.isEmpty(action)) {
                                // The failure report keeps "respdata-code-invalid" as its reason
                                // and uses -1 as the code with the exception message.
                                RastarSdkTrack.getInstance().trackApiHttpPostError("login", category, action,
                                        "respdata-code-invalid", ApiUrl.API_SEND_CODE, sendCodeParam, true, 15, 1,
                                        -1, error.getMessage(), error.getMessage());
                            }
                        }
                    });
                } else {
                    // A refused token becomes 400 with the token's message and data.
                    dispatchResult(callback, 400, responseData.getMsg(), responseData.getData());
                }
            }
        });
    }

    /**
     * Sends an SMS code: fetch a token, then post buildSendMobileVcodeParams (token, areaCode,
     * mobile, scene, captchaToken) to API_SEND_MOBILE_VCODE. The reply goes to the caller
     * unchanged; thrown requests give 400 with the common error message. Tracking covers the
     * scenes "login" and "forget_pwd" only. checkAndSendMobileCode calls this after its check
     * returns 200.
     */
    public static void sendMobileVcode(final Context context, final String areaCode, final String mobile, final String scene,
                                       final String captchaToken, final RastarCallback callback) {
        requestToken(new ApiCallback() {
            @Override
            public void onFailure(Throwable error) {
                dispatchResult(callback, 400,
                        RastarSdkCore.getInstance().getCommonErrorMsg(context), null);
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, ResponseData responseData) {
                if (200 == responseData.getCode()) {
                    // The token is passed straight from the answer's data into the builder without
                    // a local variable; captchaToken is only forwarded.
                    HashMap<String, String> sendCodeParam = UserRequestBuilder.buildSendMobileVcodeParams(responseData.getData(), areaCode, mobile, scene, captchaToken);

                    HttpClient.getInstance().postRequest(ApiUrl.API_SEND_MOBILE_VCODE, sendCodeParam, new ApiCallback() {

                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(int statusCode, ResponseData responseData) {
                            // The caller hears the SMS reply first; the tracking decision below
                            // does not change what it receives.
                            dispatchResult(callback, responseData.getCode(), responseData.getMsg(), responseData.getData());
                            // Codes 200 and 2601 are not tracked; any other code goes on to the
                            // scene check.
                            if (200 != responseData.getCode() && 2601 != responseData.getCode()) {
                                String action;
                                String category;
                                // "login" maps to phone/login-phone-sms and "forget_pwd" to
                                // forgetPwd/login-forgetPwd-sms; any other scene gives empty
                                // labels and no report.
                                if ("login".equals(scene)) {
                                    action = "login-phone-sms";
                                    category = "phone";
                                } else if ("forget_pwd".equals(scene)) {
                                    action = "login-forgetPwd-sms";
                                    category = "forgetPwd";
                                } else {
                                    action = "";
                                    category = "";
                                }
                                if (!TextUtils.isEmpty(category) && !TextUtils.isEmpty(action)) {
                                    RastarSdkTrack.getInstance().trackApiHttpPostError("login", category, action,
                                            "respdata-code-invalid", ApiUrl.API_SEND_MOBILE_VCODE, sendCodeParam,
                                            true, 15, 1, responseData.getCode(), responseData.getMsg(), responseData.getData());
                                }
                            }
                        }

                        @Override
                        public void onFailure(Throwable error) {
                            LogUtils.d("Guest bind uname fail. exception -> " + error.toString());
                            // A thrown SMS request gives 400 with the common error message, then
                            // follows the same scene mapping for its "net-req-error" report.
                            dispatchResult(callback, 400,
                                    RastarSdkCore.getInstance().getCommonErrorMsg(context), null);
                            String action;
                            String category;
                            if ("login".equals(scene)) {
                                action = "login-phone-sms";
                                category = "phone";
                            } else if ("forget_pwd".equals(scene)) {
                                action = "login-forgetPwd-sms";
                                category = "forgetPwd";
                            } else {
                                action = "";
                                category = "";
                            }
                            if (!TextUtils.isEmpty(category) && !TextUtils.isEmpty(action)) {
                                RastarSdkTrack.getInstance().trackApiHttpPostError("login", category, action,
                                        "net-req-error", ApiUrl.API_SEND_MOBILE_VCODE, sendCodeParam, true, 15, 1,
                                        -1, error.getMessage(), error.getMessage());
                            }
                        }
                    });
                } else {
                    // A refused token forwards its own code, message and data, unlike
                    // sendVerifyCode, which turns it into 400.
                    dispatchResult(callback, responseData.getCode(), responseData.getMsg(), responseData.getData());
                }
            }
        });
    }

    /**
     * Email registration with a verification code: fetch a token, then post
     * buildEmailRegisterParams (context, token, account, pwd, code, scene, ext) to
     * API_EMAIL_REGISTER. It shares its URL and tracking labels with registerAccount and differs
     * only in the builder used. Replies are forwarded unchanged, thrown requests give 400 with the
     * exception message, and a refused token gives 400.
     */
    public static void registerEmailPassword(final Context context, final String account, final String pwd,
                                             final String code, final String scene, final Map<String, String> ext, final RastarCallback callback) {
        requestToken(new ApiCallback() {
            @Override
            public void onFailure(Throwable error) {
                LogUtils.d("Register account with email password failed. exception -> " + error.toString());
                dispatchResult(callback, 400, error.getMessage(), null);
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, ResponseData responseData) {
                if (200 == responseData.getCode()) {
                    String token = responseData.getData();

                    // code and scene join the account and password here; the builder decides how
                    // they are named in the request.
                    HashMap<String, String> param = UserRequestBuilder.buildEmailRegisterParams(context, token, account, pwd, code, scene, ext);
                    HttpClient.getInstance().postRequest(ApiUrl.API_EMAIL_REGISTER, param, new ApiCallback() {

                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(int statusCode, ResponseData responseData) {
                            // The registration reply reaches the caller unchanged; only a non-200
                            // code is tracked.
                            dispatchResult(callback, responseData.getCode(), responseData.getMsg(), responseData.getData());
                            if (200 != responseData.getCode()) {
                                RastarSdkTrack.getInstance().trackApiHttpPostError("login", "account",
                                        "login-account-register-request", "respdata-code-invalid", ApiUrl.API_EMAIL_REGISTER,
                                        param, true, 15, 1, responseData.getCode(), responseData.getMsg(), responseData.getData());
                            }
                        }

                        @Override
                        public void onFailure(Throwable error) {
                            LogUtils.d("Register account with email password failed. exception -> " + error.toString());
                            dispatchResult(callback, 400, error.getMessage(), null);
                            RastarSdkTrack.getInstance().trackApiHttpPostError("login", "account",
                                    "login-account-register-request", "net-req-error", ApiUrl.API_EMAIL_REGISTER,
                                    param, true, 15, 1, -1, error.getMessage(), error.getMessage());
                        }
                    });
                } else {
                    // A refused token is reported as 400 with its message and data, the same rule
                    // registerAccount uses.
                    dispatchResult(callback, 400, responseData.getMsg(), responseData.getData());
                }
            }
        });
    }

    /**
     * Same flow as registerEmailPassword, but the parameters come from buildAccountEmailRegParams
     * and are posted to API_ACCOUNT_EMAIL_REG. The tracking labels are the same as the other
     * registration methods, so reports from the two are told apart only by the URL in the report.
     */
    public static void registerEmailWithPassword(final Context context, final String account, final String pwd,
                                                 final String code, final String scene, final Map<String, String> ext, final RastarCallback callback) {
        requestToken(new ApiCallback() {
            @Override
            public void onFailure(Throwable error) {
                LogUtils.d("Register account with email password failed. exception -> " + error.toString());
                dispatchResult(callback, 400, error.getMessage(), null);
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, ResponseData responseData) {
                if (200 == responseData.getCode()) {
                    String token = responseData.getData();

                    // The builder receives the same seven inputs as in registerEmailPassword; only
                    // the builder and the target URL differ.
                    HashMap<String, String> param = UserRequestBuilder.buildAccountEmailRegParams(context, token, account, pwd, code, scene, ext);
                    HttpClient.getInstance().postRequest(ApiUrl.API_ACCOUNT_EMAIL_REG, param, new ApiCallback() {

                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(int statusCode, ResponseData responseData) {
                            dispatchResult(callback, responseData.getCode(), responseData.getMsg(), responseData.getData());
                            if (200 != responseData.getCode()) {
                                RastarSdkTrack.getInstance().trackApiHttpPostError("login", "account",
                                        "login-account-register-request", "respdata-code-invalid", ApiUrl.API_ACCOUNT_EMAIL_REG,
                                        param, true, 15, 1, responseData.getCode(), responseData.getMsg(), responseData.getData());
                            }
                        }

                        @Override
                        public void onFailure(Throwable error) {
                            LogUtils.d("Register account with email password failed. exception -> " + error.toString());
                            dispatchResult(callback, 400, error.getMessage(), null);
                            RastarSdkTrack.getInstance().trackApiHttpPostError("login", "account",
                                    "login-account-register-request", "net-req-error", ApiUrl.API_ACCOUNT_EMAIL_REG,
                                    param, true, 15, 1, -1, error.getMessage(), error.getMessage());
                        }
                    });
                } else {
                    // A refused token becomes 400 with its message and data.
                    dispatchResult(callback, 400, responseData.getMsg(), responseData.getData());
                }
            }
        });
    }

    /**
     * Checks whether an account (an email, or "area-mobile" when called from
     * checkAndSendMobileCode) can be used for a scene: fetch a token, then post
     * buildVerifyBindEmailParams to API_USER_VERIFY_BIND_EMAIL. The scene is rewritten for the
     * request, but tracking labels use the caller's original scene together with type.
     * checkAndSendCode and checkAndSendMobileCode both call this before sending a code.
     */
    public static void verifyBindEmail(final Context context, final String account,
                                       final String scene, final int type, final RastarCallback callback) {
        requestToken(new ApiCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, ResponseData responseData) {
                if (200 == responseData.getCode()) {
                    String token = responseData.getData();
                    // The scene is remapped in three steps: "change_bind" becomes "bind", "login"
                    // becomes "forget_pwd", "register" becomes "bind", and anything else passes
                    // through unchanged. Example: "login" is unchanged by the first step, becomes
                    // "forget_pwd" at the second and is unchanged by the third.
                    String trueScene = "change_bind".equals(scene) ? "bind" : scene;
                    trueScene = "login".equals(scene) ? "forget_pwd" : trueScene;
                    trueScene = "register".equals(scene) ? "bind" : trueScene;

                    // Only the remapped scene is sent; the original scene is still captured by the
                    // callbacks below for tracking.
                    HashMap<String, String> requestParam = UserRequestBuilder.buildVerifyBindEmailParams(
                            account, token, trueScene, type);
                    HttpClient.getInstance().postRequest(ApiUrl.API_USER_VERIFY_BIND_EMAIL, requestParam, new ApiCallback() {

                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(int statusCode, ResponseData responseData) {
                            // The check result goes to the caller unchanged, so callers such as
                            // checkAndSendCode can branch on its code.
                            dispatchResult(callback, responseData.getCode(), responseData.getMsg(), responseData.getData());
                            if (200 != responseData.getCode()) {
                                String action;
                                String category;
                                // Labels come from the original scene: "login" and "register" map
                                // to account/login-account-vcode; "forget_pwd" maps to the vcode
                                // or sms action depending on whether type is the email or the
                                // mobile bind type. Example: scene "login" is sent as "forget_pwd"
                                // yet tracked as login-account-vcode.
                                if ("login".equals(scene)) {
                                    action = "login-account-vcode";
                                    category = "account";
                                } else if ("forget_pwd".equals(scene)) {
                                    if (SDKConstants.BIND_TYPE_EMAIL == type) {
                                        action = "login-forgetPwd-vcode";
                                        category = "forgetPwd";
                                    } else if (SDKConstants.BIND_TYPE_MOBILE == type) {
                                        action = "login-forgetPwd-sms";
                                        category = "forgetPwd";
                                    } else {
                                        // A "forget_pwd" check with any other type keeps the
                                        // category but has an empty action, so the emptiness check
                                        // below skips the report.
                                        action = "";
                                        category = "forgetPwd";
                                    }
                                } else if ("register".equals(scene)) {
                                    action = "login-account-vcode";
                                    category = "account";
                                } else {
                                    action = "";
                                    category = "";
                                }
                                // Both labels must be non-empty; a scene such as "change_bind"
                                // therefore produces no report.
                                if (!TextUtils.isEmpty(category) && !TextUtils.isEmpty(action)) {
                                    RastarSdkTrack.getInstance().trackApiHttpPostError("login", category, action,
                                            "respdata-code-invalid", ApiUrl.API_USER_VERIFY_BIND_EMAIL, requestParam,
                                            true, 15, 1, responseData.getCode(), responseData.getMsg(), responseData.getData());
                                }
                            }
                        }

                        @Override
                        public void onFailure(Throwable error) {
                            LogUtils.d("Verify bind email fail. exception -> " + error.toString());
                            // Network failure: 400 with the common error message, then the same
                            // scene and type mapping for a "net-req-error" report.
                            dispatchResult(callback, 400,
                                    RastarSdkCore.getInstance().getCommonErrorMsg(context), null);
                            String action;
                            String category;
                            if ("login".equals(scene)) {
                                action = "login-account-vcode";
                                category = "account";
                            } else if ("forget_pwd".equals(scene)) {
                                if (SDKConstants.BIND_TYPE_EMAIL == type) {
                                    action = "login-forgetPwd-vcode";
                                    category = "forgetPwd";
                                } else if (SDKConstants.BIND_TYPE_MOBILE == type) {
                                    action = "login-forgetPwd-sms";
                                    category = "forgetPwd";
                                } else {
                                    action = "";
                                    category = "forgetPwd";
                                }
                            } else if ("register".equals(scene)) {
                                action = "login-account-vcode";
                                category = "account";
                            } else {
                                action = "";
                                category = "";
                            }
                            if (!TextUtils.isEmpty(category) && !TextUtils.isEmpty(action)) {
                                RastarSdkTrack.getInstance().trackApiHttpPostError("login", category, action,
                                        "net-req-error", ApiUrl.API_USER_VERIFY_BIND_EMAIL, requestParam,
                                        true, 15, 1, -1, error.getMessage(), error.getMessage());
                            }
                        }
                    });
                } else {
                    // A refused token is reported as 400 with its message and data.
                    dispatchResult(callback, 400, responseData.getMsg(), responseData.getData());
                }
            }

            @Override
            public void onFailure(Throwable error) {
                // Token request threw: the exception is logged and the caller gets 400 with the
                // common error message.
                LogUtils.d("get Token Fail. exception -> " + error.toString());
                dispatchResult(callback, 400,
                        RastarSdkCore.getInstance().getCommonErrorMsg(context), null);
            }
        });
    }

    /**
     * 点击发送验证码
     * 先检验是否可用,再发送验证码
     */
    public static void checkAndSendCode(final Context context, final String account, final String scene,
                                        final RastarCallback callback) {

        // Chains two token flows: verifyBindEmail with the email bind type, then sendVerifyCode.
        // Each step fetches its own token, so a fully successful run makes four HTTP requests, and
        // the caller's callback is handed on to the second step.
        verifyBindEmail(context, account, scene, SDKConstants.BIND_TYPE_EMAIL, new RastarCallback() {
            @Override
            public void onResult(RastarResult rastarResult) {
                // The check's code decides what happens next; its message and data are only used
                // when the chain stops here.
                int resCode = rastarResult.code;
                switch (resCode) {
                    case 200:
                        // Only a 200 check continues; sendVerifyCode then answers the caller
                        // directly, and this callback does nothing further.
                        sendVerifyCode(context, account, scene, callback);
                        break;
                    default:
                        // Any other code, including 400 from a failed token or network step, goes
                        // to the caller with the check's message and data, and no code is sent.
                        dispatchResult(callback, resCode, rastarResult.msg, rastarResult.data);
                }
            }
        });
    }

    /**
     * Checks the mobile number first, then sends the mobile verification code.
     */
    public static void checkAndSendMobileCode(final Context context, final String areaCode, final String mobile,
                                              final String scene, final String captchaToken, final RastarCallback callback) {
        // The mobile check sends "areaCode-mobile" as the account. "%1s" only sets a minimum width
        // of one, so non-empty parts are unchanged: "86" and "1234" give "86-1234".
        verifyBindEmail(context, String.format("%1s-%2s", areaCode, mobile), scene, SDKConstants.BIND_TYPE_MOBILE, new RastarCallback() {
            @Override
            public void onResult(RastarResult rastarResult) {
                int resCode = rastarResult.code;
                if (200 == resCode) {
                    // A 200 check sends the SMS with the separate area code and mobile, plus the
                    // captcha token; the caller's callback gets the send result.
                    sendMobileVcode(context, areaCode, mobile, scene, captchaToken, callback);
                } else {
                    // A failed check is forwarded through RastarResult.onResult with its code,
                    // message and data, and no SMS is sent.
                    RastarResult.onResult(callback, resCode, rastarResult.msg, rastarResult.data);
                }
            }
        });
    }

    /**
     * Verifies an SMS code: fetch a token, then post buildVerifyMobileVcodeParams (token, account,
     * verifyCode, type, action) to API_VERIFY_MOBILE_VCODE. type decides the tracking labels.
     * Inside the callbacks below, local variables named action hide this parameter, so the
     * tracking label never comes from the caller's action argument.
     */
    public static void verifyMobileVcode(final Context context, final String account, final String verifyCode,
                                         final String type, final String action, final RastarCallback callback) {
        requestToken(new ApiCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, ResponseData responseData) {
                if (200 == responseData.getCode()) {
                    // The caller's action parameter is used here, before the inner callbacks
                    // declare their own action variable.
                    HashMap<String, String> requestParam = UserRequestBuilder.buildVerifyMobileVcodeParams(responseData.getData(), account, verifyCode, type, action);
                    HttpClient.getInstance().postRequest(ApiUrl.API_VERIFY_MOBILE_VCODE, requestParam, new ApiCallback() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(int statusCode, ResponseData responseData) {
                            // The verify reply goes to the caller unchanged.
                            dispatchResult(callback, responseData.getCode(), responseData.getMsg(), responseData.getData());
                            if (200 != responseData.getCode()) {
                                String action;
                                String category;
                                // type "login" maps to phone/login-phone-sms and "forget_pwd" to
                                // forgetPwd/login-forgetPwd-sms; any other type gives empty labels
                                // and no report.
                                if ("login".equals(type)) {
                                    action = "login-phone-sms";
                                    category = "phone";
                                } else if ("forget_pwd".equals(type)) {
                                    action = "login-forgetPwd-sms";
                                    category = "forgetPwd";
                                } else {
                                    action = "";
                                    category = "";
                                }
                                if (!TextUtils.isEmpty(category) && !TextUtils.isEmpty(action)) {
                                    RastarSdkTrack.getInstance().trackApiHttpPostError("login", category, action,
                                            "respdata-code-invalid", ApiUrl.API_VERIFY_MOBILE_VCODE, requestParam,
                                            true, 15, 1, responseData.getCode(), responseData.getMsg(), responseData.getData());
                                }
                            }
                        }

                        @Override
                        public void onFailure(Throwable error) {
                            LogUtils.d("verify mobile vCode fail when reset password. exception -> " + error.toString());
                            // Network failure: 400 with the common error message, then the same
                            // type mapping decides whether to report it.
                            dispatchResult(callback, 400,
                                    RastarSdkCore.getInstance().getCommonErrorMsg(context), null);
                            String action;
                            String category;
                            if ("login".equals(type)) {
                                action = "login-phone-sms";
                                category = "phone";
                            } else if ("forget_pwd".equals(type)) {
                                action = "login-forgetPwd-sms";
                                category = "forgetPwd";
                            } else {
                                action = "";
                                category = "";
                            }
                            if (!TextUtils.isEmpty(category) && !TextUtils.isEmpty(action)) {
                                RastarSdkTrack.getInstance().trackApiHttpPostError("login", category, action,
                                        "respdata-code-invalid", ApiUrl.API_VERIFY_MOBILE_VCODE, requestParam,
                                        true, 15, 1, -1, error.getMessage(), error.getMessage());
                            }
                        }
                    });
                } else {
                    // A refused token forwards its code, message and data.
                    dispatchResult(callback, responseData.getCode(), responseData.getMsg(), responseData.getData());
                }
            }

            @Override
            public void onFailure(Throwable error) {
                LogUtils.d("get Token Fail. exception -> " + error.toString());
                dispatchResult(callback, 400,
                        RastarSdkCore.getInstance().getCommonErrorMsg(context), null);
            }
        });
    }

    /**
     * Verifies an email code: fetch a token, then post buildVerifyEmailCodeParams (account,
     * verifyCode, token, type) to API_VERIFY_CODE. The reply goes to the caller unchanged; thrown
     * requests give 400 with the common error message. Only type "forget_pwd" is tracked.
     */
    public static void verifyEmailCode(final Context context, final String account, final String verifyCode, final String type,
                                       final RastarCallback callback) {
        requestToken(new ApiCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, ResponseData responseData) {
                if (200 == responseData.getCode()) {
                    String token = responseData.getData();
                    HashMap<String, String> requestParam = UserRequestBuilder.buildVerifyEmailCodeParams(account, verifyCode, token, type);
                    HttpClient.getInstance().postRequest(ApiUrl.API_VERIFY_CODE, requestParam, new ApiCallback() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(int statusCode, ResponseData responseData) {
                            // The verify reply reaches the caller first, whatever its code.
                            dispatchResult(callback, responseData.getCode(), responseData.getMsg(), responseData.getData());
                            if (200 != responseData.getCode()) {
                                String action;
                                String category;
                                // "forget_pwd" is the only type with labels here; "login" and
                                // every other type produce no report.
                                if ("forget_pwd".equals(type)) {
                                    action = "login-forgetPwd-vcode";
                                    category = "forgetPwd";
                                } else {
                                    action = "";
                                    category = "";
                                }
                                if (!TextUtils.isEmpty(category) && !TextUtils.isEmpty(action)) {
                                    RastarSdkTrack.getInstance().trackApiHttpPostError("login", category, action,
                                            "respdata-code-invalid", ApiUrl.API_VERIFY_CODE, requestParam, true, 15, 1,
                                            responseData.getCode(), responseData.getMsg(), responseData.getData());
                                }
                            }
                        }

                        @Override
                        public void onFailure(Throwable error) {
                            LogUtils.d("verify email fail when reset password. exception -> " + error.toString());
                            // A thrown verify request gives 400 with the common error message,
                            // then the same one-type mapping decides the report.
                            dispatchResult(callback, 400,
                                    RastarSdkCore.getInstance().getCommonErrorMsg(context), null);
                            String action;
                            String category;
                            if ("forget_pwd".equals(type)) {
                                action = "login-forgetPwd-vcode";
                                category = "forgetPwd";
                            } else {
                                action = "";
                                category = "";
                            }
                            if (!TextUtils.isEmpty(category) && !TextUtils.isEmpty(action)) {
                                RastarSdkTrack.getInstance().trackApiHttpPostError("login", category, action,
                                        "respdata-code-invalid", ApiUrl.API_VERIFY_CODE, requestParam, true, 15, 1,
                                        -1, error.getMessage(), error.getMessage());
                            }
                        }
                    });
                } else {
                    // A refused token forwards its own code, message and data.
                    dispatchResult(callback, responseData.getCode(), responseData.getMsg(), responseData.getData());
                }
            }

            @Override
            public void onFailure(Throwable error) {
                LogUtils.d("get Token Fail. exception -> " + error.toString());
                dispatchResult(callback, 400,
                        RastarSdkCore.getInstance().getCommonErrorMsg(context), null);
            }
        });
    }


    /**
     * Checks a mobile number's format: fetch a token, then post buildMobileFormatParams (mobile,
     * areaCode, type, token) to API_MOBILE_FORMAT_VERIFY. Types "login" and "forget_pwd" are both
     * tracked as phone/login-phone-request; other types are never reported. Note the argument
     * order here is mobile before areaCode.
     */
    public static void verifyMobileFormat(final Context context, final String mobile, final String areaCode, final String type,
                                          final RastarCallback callback) {
        requestToken(new ApiCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, ResponseData responseData) {
                if (200 == responseData.getCode()) {
                    String token = responseData.getData();
                    HashMap<String, String> requestParam = UserRequestBuilder.buildMobileFormatParams(mobile, areaCode, type, token);
                    HttpClient.getInstance().postRequest(ApiUrl.API_MOBILE_FORMAT_VERIFY, requestParam, new ApiCallback() {
                        @Override
                        public void onFailure(Throwable error) {
                            LogUtils.d("verify mobile format fail. exception -> " + error.toString());
                            // A thrown request gives 400 with the common error message before the
                            // tracking decision.
                            dispatchResult(callback, 400,
                                    RastarSdkCore.getInstance().getCommonErrorMsg(context), null);
                            // Both tracked types share the same category and action, so a report
                            // does not record which of the two flows failed.
                            if ("login".equals(type) || "forget_pwd".equals(type)) {
                                RastarSdkTrack.getInstance().trackApiHttpPostError("login", "phone",
                                        "login-phone-request", "net-req-error", ApiUrl.API_MOBILE_FORMAT_VERIFY,
                                        requestParam, true, 15, 1, -1, error.getMessage(), error.getMessage());
                            }
                        }

                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(int statusCode, ResponseData responseData) {
                            // The format reply goes to the caller unchanged.
                            dispatchResult(callback, responseData.getCode(), responseData.getMsg(), responseData.getData());
                            // Codes 200 and 2600 are not reported; the type check below further
                            // limits reports to the two tracked types.
                            if (200 != responseData.getCode()
                                    && 2600 != responseData.getCode()) {
                                if ("login".equals(type) || "forget_pwd".equals(type)) {
                                    RastarSdkTrack.getInstance().trackApiHttpPostError("login", "phone",
                                            "login-phone-request", "respdata-code-invalid", ApiUrl.API_MOBILE_FORMAT_VERIFY,
                                            requestParam, true, 15, 1, responseData.getCode(), responseData.getMsg(), responseData.getData());
                                }
                            }
                        }
                    });
                } else {
                    // A refused token forwards its own code, message and data.
                    dispatchResult(callback, responseData.getCode(), responseData.getMsg(), responseData.getData());
                }
            }

            @Override
            public void onFailure(Throwable error) {
                LogUtils.d("get Token Fail. exception -> " + error.toString());
                dispatchResult(callback, 400,
                        RastarSdkCore.getInstance().getCommonErrorMsg(context), null);
            }
        });
    }


    /**
     * Binds an email to an account with a user name: fetch a token, then post
     * buildBindEmailWithUnameParams (token, account, password, code, newAccount) to
     * API_BIND_EMAIL_WITH_UNAME. Success is reported as 2007 and every failure as 2008, the
     * bind-result codes also used by changeBind. No tracking is done here.
     */
    public static void registerEmailWithUname(final Context context, final String account, final String password, final String code,
                                              final String newAccount, final RastarCallback callback) {
        requestToken(new ApiCallback() {
            @Override
            public void onFailure(Throwable error) {
                LogUtils.d(String.format("Bind Email to server. exception -> %s", error.toString()));
                // A thrown token request is logged and reported as 2008 with the common error
                // message.
                dispatchResult(callback, 2008, RastarSdkCore.getInstance().getCommonErrorMsg(context), null);
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, ResponseData responseData) {
                if (200 == responseData.getCode()) {
                    String token = responseData.getData();

                    // The parameter map is built inline because no tracking report needs it later.
                    HttpClient.getInstance().postRequest(ApiUrl.API_BIND_EMAIL_WITH_UNAME,
                            UserRequestBuilder.buildBindEmailWithUnameParams(token, account, password, code, newAccount), new ApiCallback() {
                                @Override
                                public void onStart() {
                                }

                                @Override
                                public void onSuccess(int statusCode, ResponseData responseData) {
                                    // Success needs both a 200 code and data that
                                    // AccountInfoParser can parse; either one missing falls
                                    // through to 2008.
                                    if (200 == responseData.getCode()) {
                                        AccountInfo accountInfo = AccountInfoParser.parse(responseData.getData());
                                        if (null != accountInfo) {
                                            // The bind is recorded in RastarSdkUser with the email
                                            // bind type before the caller hears 2007, so the
                                            // callback sees the updated account.
                                            RastarSdkUser.getInstance().handleBindSuccess(context, accountInfo, SDKConstants.BIND_TYPE_EMAIL);
                                            dispatchResult(callback, 2007, responseData.getMsg(), responseData.getData());
                                            // The return keeps the 2008 dispatch below from firing
                                            // after a success.
                                            return;
                                        }
                                    }
                                    // Any non-200 reply, or a 200 whose data does not parse,
                                    // becomes 2008 with the server's message and data.
                                    dispatchResult(callback, 2008, responseData.getMsg(), responseData.getData());
                                }

                                @Override
                                public void onFailure(Throwable error) {
                                    LogUtils.d(String.format("Bind Email to server. exception -> %s", error.toString()));
                                    dispatchResult(callback, 2008, RastarSdkCore.getInstance().getCommonErrorMsg(context), null);
                                }
                            });
                } else {
                    // A refused token is also reported as 2008, with its message and data.
                    dispatchResult(callback, 2008, responseData.getMsg(), responseData.getData());
                }
            }
        });
    }

    /**
     * Changes an email account's password from account management: fetch a token, then post
     * buildChangeEmailPasswordParams (account, pwd, token) to API_CHANGE_EMAIL_PWD. It shares its
     * URL with resetEmailPassword but tracks under "account-manager" / "pwd-change-by-email".
     * Replies are forwarded unchanged; failures give 400 with the common error message.
     */
    public static void changeEmailPassword(final Context context, final String account, final String pwd, final RastarCallback callback) {
        requestToken(new ApiCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, ResponseData responseData) {
                if (200 == responseData.getCode()) {
                    String token = responseData.getData();
                    HashMap<String, String> requestParam = UserRequestBuilder.buildChangeEmailPasswordParams(account, pwd, token);
                    HttpClient.getInstance().postRequest(ApiUrl.API_CHANGE_EMAIL_PWD, requestParam, new ApiCallback() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(int statusCode, ResponseData responseData) {
                            // The reply reaches the caller unchanged; only non-200 codes are
                            // reported.
                            dispatchResult(callback, responseData.getCode(), responseData.getMsg(), responseData.getData());
                            if (200 != responseData.getCode()) {
                                RastarSdkTrack.getInstance().trackApiHttpPostError("account-manager", "account-manager-pwd",
                                        "pwd-change-by-email", "respdata-code-invalid", ApiUrl.API_CHANGE_EMAIL_PWD,
                                        requestParam, true, 15, 1, responseData.getCode(), responseData.getMsg(), responseData.getData());
                            }
                        }

                        @Override
                        public void onFailure(Throwable error) {
                            LogUtils.d("reset email password fail. exception -> " + error.toString());
                            // The exception is logged, and the caller gets 400 with the common
                            // message before the "net-req-error" report is made.
                            dispatchResult(callback, 400,
                                    RastarSdkCore.getInstance().getCommonErrorMsg(context), null);
                            RastarSdkTrack.getInstance().trackApiHttpPostError("account-manager", "account-manager-pwd",
                                    "pwd-change-by-email", "net-req-error", ApiUrl.API_CHANGE_EMAIL_PWD,
                                    requestParam, true, 15, 1, -1, error.getMessage(), error.getMessage());
                        }
                    });
                } else {
                    // A refused token forwards its own code, message and data.
                    dispatchResult(callback, responseData.getCode(), responseData.getMsg(), responseData.getData());
                }
            }

            @Override
            public void onFailure(Throwable error) {
                LogUtils.d("reset email password fail. exception -> " + error.toString());
                // Token request threw: 400 with the common error message, and no password request.
                dispatchResult(callback, 400,
                        RastarSdkCore.getInstance().getCommonErrorMsg(context), null);
            }
        });
    }

    /**
     * Changes a password given the old and new values: fetch a token, then post
     * buildChangePasswordParams (token, oldPwd, pwd) to API_CHANGE_PWD. Tracked under
     * "account-manager" / "pwd-change-by-phone". Replies are forwarded unchanged; failures give
     * 400 with the common error message.
     */
    public static void changePassword(final Context context, final String oldPwd, final String pwd, final RastarCallback callback) {
        requestToken(new ApiCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, ResponseData responseData) {

                if (200 == responseData.getCode()) {
                    String token = responseData.getData();
                    HashMap<String, String> requestParam = UserRequestBuilder.buildChangePasswordParams(token, oldPwd, pwd);
                    // This flow sends its request through InternalAPI.postRequest instead of
                    // HttpClient.getInstance().postRequest, which every other post in this class
                    // uses.
                    InternalAPI.postRequest(ApiUrl.API_CHANGE_PWD, requestParam, new ApiCallback() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(int statusCode, ResponseData responseData) {
                            // The reply goes to the caller unchanged before tracking looks at its
                            // code.
                            dispatchResult(callback, responseData.getCode(), responseData.getMsg(), responseData.getData());
                            if (200 != responseData.getCode()) {
                                RastarSdkTrack.getInstance().trackApiHttpPostError("account-manager", "account-manager-pwd",
                                        "pwd-change-by-phone", "respdata-code-invalid", ApiUrl.API_CHANGE_PWD,
                                        requestParam, true, 15, 1, responseData.getCode(), responseData.getMsg(), responseData.getData());
                            }
                        }

                        @Override
                        public void onFailure(Throwable error) {
                            LogUtils.d("change password fail. exception -> " + error.toString());
                            // A thrown request gives 400 with the common message and a
                            // "net-req-error" report with -1 as its code.
                            dispatchResult(callback, 400,
                                    RastarSdkCore.getInstance().getCommonErrorMsg(context), null);
                            RastarSdkTrack.getInstance().trackApiHttpPostError("account-manager", "account-manager-pwd",
                                    "pwd-change-by-phone", "net-req-error", ApiUrl.API_CHANGE_PWD,
                                    requestParam, true, 15, 1, -1, error.getMessage(), error.getMessage());
                        }
                    });
                } else {
                    // A refused token forwards its own code, message and data.
                    dispatchResult(callback, responseData.getCode(), responseData.getMsg(), responseData.getData());
                }
            }

            @Override
            public void onFailure(Throwable error) {
                LogUtils.d("change password fail. exception -> " + error.toString());
                dispatchResult(callback, 400,
                        RastarSdkCore.getInstance().getCommonErrorMsg(context), null);
            }
        });
    }

    /**
     * Resets a password with an SMS code: fetch a token, then post
     * buildChangePasswordByMobileParams (pwd, verifyCode, token) to API_CHANGE_PWD_MOBILE.
     * Failures are tracked under "forgetPwd" / "login-forgetPwd-reSet", the same labels as
     * resetEmailPassword, so the URL in the report is what tells the two apart.
     */
    public static void changePasswordByMobile(final Context context, final String pwd, final String verifyCode,
                                              final RastarCallback callback) {
        requestToken(new ApiCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, ResponseData responseData) {
                if (200 == responseData.getCode()) {
                    String token = responseData.getData();
                    HashMap<String, String> requestParam = UserRequestBuilder.buildChangePasswordByMobileParams(pwd, verifyCode, token);
                    HttpClient.getInstance().postRequest(ApiUrl.API_CHANGE_PWD_MOBILE, requestParam, new ApiCallback() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(int statusCode, ResponseData responseData) {
                            // The reset reply reaches the caller unchanged.
                            dispatchResult(callback, responseData.getCode(), responseData.getMsg(), responseData.getData());
                            if (200 != responseData.getCode()) {
                                RastarSdkTrack.getInstance().trackApiHttpPostError("login", "forgetPwd",
                                        "login-forgetPwd-reSet", "respdata-code-invalid", ApiUrl.API_CHANGE_PWD_MOBILE,
                                        requestParam, true, 15, 1, responseData.getCode(), responseData.getMsg(), responseData.getData());
                            }
                        }

                        @Override
                        public void onFailure(Throwable error) {
                            LogUtils.d("reset email password fail. exception -> " + error.toString());
                            // A thrown request gives 400 with the common error message; its report
                            // keeps "respdata-code-invalid" as the reason with -1 as the code.
                            dispatchResult(callback, 400,
                                    RastarSdkCore.getInstance().getCommonErrorMsg(context), null);
                            RastarSdkTrack.getInstance().trackApiHttpPostError("login", "forgetPwd",
                                    "login-forgetPwd-reSet", "respdata-code-invalid", ApiUrl.API_CHANGE_PWD_MOBILE,
                                    requestParam, true, 15, 1, -1, error.getMessage(), error.getMessage());
                        }
                    });
                } else {
                    // A refused token forwards its own code, message and data.
                    dispatchResult(callback, responseData.getCode(), responseData.getMsg(), responseData.getData());
                }
            }

            @Override
            public void onFailure(Throwable error) {
                LogUtils.d("reset email password fail. exception -> " + error.toString());
                dispatchResult(callback, 400,
                        RastarSdkCore.getInstance().getCommonErrorMsg(context), null);
            }
        });
    }

    /**
     * 修改 user name
     */
    public static void changeUname(final Context context, final String account, final RastarCallback callback) {

        // Fetch a token, then post buildChangeUnameParams (account, token) to API_CHANGE_UNAME; a
        // 200 reply with parseable data updates RastarSdkUser before the caller is told. No
        // tracking is done.
        requestToken(new ApiCallback() {
            @Override
            public void onFailure(Throwable error) {
                LogUtils.d("get Token Fail. exception -> " + error.toString());
                // Token request threw: 400 with the common error message.
                dispatchResult(callback, 400,
                        RastarSdkCore.getInstance().getCommonErrorMsg(context), null);
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, ResponseData responseData) {
                if (200 == responseData.getCode()) {
                    String token = responseData.getData();

                    HashMap<String, String> param = UserRequestBuilder.buildChangeUnameParams(account, token);
                    HttpClient.getInstance().postRequest(ApiUrl.API_CHANGE_UNAME, param, new ApiCallback() {

                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(int statusCode, ResponseData responseData) {

                            // The account update runs before dispatchResult, so the caller's
                            // callback already sees the new user name in RastarSdkUser.
                            if (200 == responseData.getCode()) {
                                AccountInfo accountInfo = AccountInfoParser.parse(responseData.getData());
                                // A 200 whose data does not parse skips the update but still
                                // reaches the caller as 200.
                                if (null != accountInfo) {
                                    RastarSdkUser.getInstance().updateAccountInfo(context, accountInfo);
                                }
                            }
                            dispatchResult(callback, responseData.getCode(), responseData.getMsg(), responseData.getData());
                        }

                        @Override
                        public void onFailure(Throwable error) {
                            LogUtils.d("Change user name fail. exception -> " + error.toString());
                            // A thrown request gives 400 with the common error message.
                            dispatchResult(callback, 400,
                                    RastarSdkCore.getInstance().getCommonErrorMsg(context), null);
                        }
                    });
                } else {
                    // A refused token forwards its own code, message and data.
                    dispatchResult(callback, responseData.getCode(), responseData.getMsg(), responseData.getData());
                }
            }
        });

    }

    /**
     * Checks whether a user name can be used.
     */
    public static void checkUname(final Context context, final String uname, final RastarCallback callback) {
        // Fetch a token, then post buildCheckUnameParams (uname, token) to API_CHECK_UNAME; the
        // reply is passed on as is, with no tracking and no account update.
        requestToken(new ApiCallback() {
            @Override
            public void onFailure(Throwable error) {
                LogUtils.d("get Token Fail. exception -> " + error.toString());
                dispatchResult(callback, 400,
                        RastarSdkCore.getInstance().getCommonErrorMsg(context), null);
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, ResponseData responseData) {
                if (200 == responseData.getCode()) {
                    String token = responseData.getData();

                    // The map is built inline since no report needs it afterwards.
                    HttpClient.getInstance().postRequest(ApiUrl.API_CHECK_UNAME, UserRequestBuilder.buildCheckUnameParams(uname, token), new ApiCallback() {

                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(int statusCode, ResponseData responseData) {
                            // The check's code, message and data go to the caller unchanged;
                            // interpreting the code is up to the caller.
                            dispatchResult(callback, responseData.getCode(), responseData.getMsg(), responseData.getData());
                        }

                        @Override
                        public void onFailure(Throwable error) {
                            LogUtils.d("Check user name fail. exception -> " + error.toString());
                            dispatchResult(callback, 400,
                                    RastarSdkCore.getInstance().getCommonErrorMsg(context), null);
                        }
                    });
                } else {
                    // A refused token forwards its own code, message and data.
                    dispatchResult(callback, responseData.getCode(), responseData.getMsg(), responseData.getData());
                }
            }
        });
    }


    /**
     * Check whether an email is bound
     *
     */
    public static void checkBoundEmail(final Context context, final String account, final RastarCallback callback) {
        // Fetch a token, then send buildCheckBoundEmailParams (context, token, account) to
        // API_CHECK_BOND_EMAIL as a GET through getRequest, one of the few token flows here that
        // does not post. Failures are tracked under "bind" / "account" / "bind-account".
        requestToken(new ApiCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, ResponseData responseData) {
                if (200 == responseData.getCode()) {
                    String token = responseData.getData();
                    HashMap<String, String> requestParam = UserRequestBuilder.buildCheckBoundEmailParams(context, token, account);
                    HttpClient.getInstance().getRequest(ApiUrl.API_CHECK_BOND_EMAIL, requestParam, new ApiCallback() {
                        @Override
                        public void onFailure(Throwable error) {
                            LogUtils.d("Check account bound email failed. exception -> " + error.toString());
                            // A thrown request gives 400 with the common error message, then a
                            // "net-req-error" report.
                            dispatchResult(callback, 400,
                                    RastarSdkCore.getInstance().getCommonErrorMsg(context), null);
                            RastarSdkTrack.getInstance().trackApiHttpPostError("bind", "account",
                                    "bind-account", "net-req-error", ApiUrl.API_CHECK_BOND_EMAIL,
                                    requestParam, true, 15, 1, -1, error.getMessage(), error.getMessage());
                        }

                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(int statusCode, ResponseData responseData) {
                            // The reply reaches the caller unchanged; only non-200 codes are
                            // reported.
                            dispatchResult(callback, responseData.getCode(), responseData.getMsg(), responseData.getData());
                            if (200 != responseData.getCode()) {
                                RastarSdkTrack.getInstance().trackApiHttpPostError("bind", "account",
                                        "bind-account", "respdata-code-invalid", ApiUrl.API_CHECK_BOND_EMAIL,
                                        requestParam, true, 15, 1, responseData.getCode(), responseData.getMsg(), responseData.getData());
                            }
                        }
                    });
                } else {
                    // A refused token becomes 400 with its message and data.
                    dispatchResult(callback, 400, responseData.getMsg(), responseData.getData());
                }
            }

            @Override
            public void onFailure(Throwable error) {
                LogUtils.d("Check account bound email failed. exception -> " + error.toString());
                dispatchResult(callback, 400,
                        RastarSdkCore.getInstance().getCommonErrorMsg(context), null);
            }
        });
    }


    /**
     * Changes a bound account: fetch a token, then post buildChangeBindParams (bundle, token,
     * bindType) to API_CHANGE_BIND. Results use 2007 for success and 2008 for every failure, as in
     * registerEmailWithUname. bindType decides the tracking labels; types outside the switch are
     * never reported.
     */
    public static void changeBind(final Context context, final Bundle bundle, final int bindType, final RastarCallback callback) {

        requestToken(new ApiCallback() {
            @Override
            public void onFailure(Throwable error) {
                LogUtils.d("get Token Fail. exception -> " + error.toString());
                // Token request threw: 2008 with the common error message.
                dispatchResult(callback, 2008,
                        RastarSdkCore.getInstance().getCommonErrorMsg(context), null);
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, ResponseData responseData) {
                if (200 == responseData.getCode()) {
                    String token = responseData.getData();

                    HashMap<String, String> param = UserRequestBuilder.buildChangeBindParams(bundle, token, bindType);
                    HttpClient.getInstance().postRequest(ApiUrl.API_CHANGE_BIND, param, new ApiCallback() {

                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(int statusCode, ResponseData responseData) {
                            String responseCode;
                            // A 200 reply only counts as success when its data parses; otherwise
                            // the flow falls through to tracking and a 2008 result.
                            if (200 == responseData.getCode()) {
                                AccountInfo accountInfo = AccountInfoParser.parse(responseData.getData());
                                if (null != accountInfo) {
                                    // The account is recorded in RastarSdkUser before the caller
                                    // hears 2007, and the return skips the failure handling below.
                                    RastarSdkUser.getInstance().handleBindSuccess(context, accountInfo, SDKConstants.BIND_TYPE_EMAIL);
                                    dispatchResult(callback, 2007, responseData.getMsg(), responseData.getData());
                                    return;
                                }
                                // A 200 reply whose data does not parse is tracked as
                                // "respdata-error", separating it from replies with a non-200
                                // code.
                                responseCode = "respdata-error";
                            } else {
                                responseCode = "respdata-code-invalid";
                            }
                            String bindAction;
                            String bindCategory;
                            // Facebook, Twitter, Huawei, Google Play and Line bind types share the
                            // third-account labels; email and Rastar types use account; mobile
                            // uses phone. Any other type leaves both labels null and no report is
                            // made.
                            switch (bindType) {
                                case SDKConstants.BIND_TYPE_FB:
                                case SDKConstants.BIND_TYPE_TWITTER:
                                case SDKConstants.BIND_TYPE_HUAWEI:
                                case SDKConstants.BIND_TYPE_GP:
                                case SDKConstants.BIND_TYPE_LINE:
                                    bindAction = "bind-third-account";
                                    bindCategory = "third-account";
                                    break;
                                case SDKConstants.BIND_TYPE_EMAIL:
                                case SDKConstants.BIND_TYPE_RASTAR:
                                    bindAction = "bind-account";
                                    bindCategory = "account";
                                    break;
                                case SDKConstants.BIND_TYPE_MOBILE:
                                    bindAction = "bind-phone";
                                    bindCategory = "phone";
                                    break;
                                default:
                                    bindAction = null;
                                    bindCategory = null;
                            }
                            // responseCode is set on both paths above, so in practice the action
                            // label alone decides whether a report is sent.
                            if (!TextUtils.isEmpty(responseCode) && !TextUtils.isEmpty(bindAction)) {
                                RastarSdkTrack.getInstance().trackApiHttpPostError("bind", bindCategory, bindAction,
                                        responseCode, ApiUrl.API_CHANGE_BIND, param, true, 15, 1,
                                        responseData.getCode(), responseData.getMsg(), responseData.getData());
                            }
                            // Every path that reaches this line, whether a parse failure or a
                            // non-200 code, ends in 2008 with the server's message and data;
                            // tracking does not change the result.
                            dispatchResult(callback, 2008, responseData.getMsg(), responseData.getData());
                        }

                        @Override
                        public void onFailure(Throwable error) {
                            LogUtils.d("binding email failure. exception -> " + error.toString());
                            // A thrown request gives 2008 with the common error message, then the
                            // same type mapping decides the report.
                            dispatchResult(callback, 2008,
                                    RastarSdkCore.getInstance().getCommonErrorMsg(context), null);
                            String bindAction;
                            String bindCategory;
                            switch (bindType) {
                                case SDKConstants.BIND_TYPE_FB:
                                case SDKConstants.BIND_TYPE_TWITTER:
                                case SDKConstants.BIND_TYPE_HUAWEI:
                                case SDKConstants.BIND_TYPE_GP:
                                case SDKConstants.BIND_TYPE_LINE:
                                    bindAction = "bind-third-account";
                                    bindCategory = "third-account";
                                    break;
                                case SDKConstants.BIND_TYPE_EMAIL:
                                case SDKConstants.BIND_TYPE_RASTAR:
                                    bindAction = "bind-account";
                                    bindCategory = "account";
                                    break;
                                case SDKConstants.BIND_TYPE_MOBILE:
                                    bindAction = "bind-phone";
                                    bindCategory = "phone";
                                    break;
                                default:
                                    bindAction = null;
                                    bindCategory = null;
                            }
                            // Only the action is checked here, because the category is null
                            // exactly when the action is.
                            if (!TextUtils.isEmpty(bindAction)) {
                                RastarSdkTrack.getInstance().trackApiHttpPostError("bind", bindCategory, bindAction,
                                        "net-req-error", ApiUrl.API_CHANGE_BIND, param, true, 15, 1,
                                        -1, error.getMessage(), error.getMessage());
                            }
                        }
                    });
                } else {
                    // A refused token becomes 2008 with its message and data.
                    dispatchResult(callback, 2008, responseData.getMsg(), responseData.getData());
                }
            }
        });
    }


    /**
     * Lists the devices authorised on the logged-in account: fetch a token, then GET
     * API_AUTH_DEVICE_LIST with parameters built here rather than by UserRequestBuilder. Outcomes
     * are 200 with data, 500 for a non-200 HTTP status, 400 for thrown requests, and 400 "Not
     * login" when no account is held.
     */
    public static void getAuthDeviceList(final Context context, final RastarCallback callback) {
        requestToken(new ApiCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, ResponseData responseData) {
                // Unlike most flows in this class, this branch tests the HTTP status passed to
                // onSuccess, not the code in the token body, before using getData as the token.
                if (200 == statusCode) {
                    String token = responseData.getData();
                    AccountInfo accountInfo = RastarSdkUser.getInstance().getAccountInfo();
                    // The account check happens after the token arrives, so with no account held
                    // the token has already been fetched when the caller gets 400 "Not login".
                    if (null == accountInfo) {
                        RastarResult.onResult(callback, 400, "Not login", null);
                        return;
                    }
                    // Fields sent: tm, token, cch_id, app_id, the account's access_token, time
                    // zone ID, the SDK language code, a nonce from getNonce(12) and version "1.0".
                    HashMap<String, String> requestParam = new HashMap<>();
                    requestParam.put("tm", String.valueOf(SDKUtils.getTimeStamp()));
                    requestParam.put("token", token);
                    requestParam.put("cch_id", RastarSdkCore.getInstance().getCCHID());
                    requestParam.put("app_id", RastarSdkCore.getInstance().getAppID());
                    requestParam.put("access_token", accountInfo.getAccess_token());
                    requestParam.put("time_zone", SDKUtils.getTimeZoneID());
                    requestParam.put("sys_language", RastarSdkCore.getInstance().getLanguageCode());
                    requestParam.put("nonce", SDKUtils.getNonce(12));
                    requestParam.put("version", "1.0");
                    HttpClient.getInstance().getRequest(ApiUrl.API_AUTH_DEVICE_LIST, requestParam, new ApiCallback() {
                        @Override
                        public void onFailure(Throwable throwable) {
                            dispatchResult(callback, 400, throwable.getMessage(), null);
                        }

                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(int statusCode, ResponseData responseValue) {
                            // Again the HTTP status decides: 200 passes the body's message and
                            // data on with code 200, any other status becomes 500 with null data,
                            // whatever the body code was.
                            if (200 == statusCode) {
                                dispatchResult(callback, 200, responseValue.getMsg(), responseValue.getData());
                            } else {
                                dispatchResult(callback, 500, responseValue.getMsg(), null);
                            }
                        }
                    });
                } else {
                    // A token answer without HTTP 200 becomes 500 with the body message and null
                    // data.
                    dispatchResult(callback, 500, responseData.getMsg(), null);
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                dispatchResult(callback, 400, throwable.getMessage(), null);
            }
        });
    }


    /**
     * Reports the logged-in user's age range and platform channel: no token is fetched; the
     * parameters are built here and sent as a GET to API_PLATFORM_REPORT_USER_INFO. Without an
     * account the caller gets 400 "Not login" synchronously, before any request. Results are 200
     * with data, 500 for a non-200 body code, or 400 "Request failed: ..." when the request
     * throws.
     */
    public static void reportUserInfo(Context context, int platformChannel, int minAge, int maxAge, String simulatedIp, RastarCallback callback) {
        AccountInfo accountInfo = RastarSdkUser.getInstance().getAccountInfo();
        if (null == accountInfo) {
            dispatchResult(callback, 400, "Not login", null);
        } else {
            HashMap<String, String> requestParam = new HashMap<>();
            // This endpoint takes "ts" from getTimeMillisecond, while the token flows send "tm"
            // from getTimeStamp.
            requestParam.put("ts", String.valueOf(SDKUtils.getTimeMillisecond()));
            requestParam.put("cch_id", RastarSdkCore.getInstance().getCCHID());
            requestParam.put("app_id", RastarSdkCore.getInstance().getAppID());
            requestParam.put("md_id", RastarSdkCore.getInstance().getMDID());
            requestParam.put("sys_language", RastarSdkCore.getInstance().getLanguageCode());
            requestParam.put("time_zone", SDKUtils.getTimeZoneID());
            // The device ID is read with the application context rather than the passed context.
            requestParam.put("device_id", SDKDeviceUtils.getSDKDeviceId(context.getApplicationContext()));
            requestParam.put("sdk_ver", RastarSdkCore.getInstance().getSDKVersion());
            requestParam.put("package_name", context.getPackageName());
            requestParam.put("version", "1.0");
            requestParam.put("nonce", SDKUtils.getNonce(12));
            // uinfo from the current account ties the report to that user; it is read once here,
            // so a later account change does not affect this request.
            requestParam.put("uinfo", accountInfo.getUinfo());

            // The three numeric inputs are sent as decimal strings; minAge 13 becomes "13". No
            // range or ordering check is done here.
            requestParam.put("platform_channel", String.valueOf(platformChannel));
            requestParam.put("min_age", String.valueOf(minAge));
            requestParam.put("max_age", String.valueOf(maxAge));
            // client_ip is sent only when simulatedIp is non-empty; null or an empty string leaves
            // the field out of the request.
            if (!TextUtils.isEmpty(simulatedIp)) {
                requestParam.put("client_ip", simulatedIp);
            }
            HttpClient.getInstance().getRequest(ApiUrl.API_PLATFORM_REPORT_USER_INFO, requestParam, new ApiCallback() {
                @Override
                public void onFailure(Throwable error) {
                    dispatchResult(callback, 400,
                            "Request failed: " + error.getMessage(), null);
                    // These age-signal reports pass false where the login flows pass true as the
                    // tracking flag argument.
                    RastarSdkTrack.getInstance().trackApiHttpPostError("age-signals", "age-signals-report-user-info",
                            "age-signals-reportUserInfo-request", "net-req-error", ApiUrl.API_PLATFORM_REPORT_USER_INFO,
                            requestParam, false, 15, 1, -1, error.getMessage(), error.getMessage());
                }

                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(int statusCode, ResponseData responseData) {
                    // Only a body code of 200 passes data on; any other code becomes 500 with null
                    // data and a "respdata-code-invalid" report.
                    if (200 == responseData.getCode()) {
                        dispatchResult(callback, 200, responseData.getMsg(), responseData.getData());
                    } else {
                        dispatchResult(callback, 500, responseData.getMsg(), null);
                        RastarSdkTrack.getInstance().trackApiHttpPostError("age-signals", "age-signals-report-user-info",
                                "age-signals-reportUserInfo-request", "respdata-code-invalid",
                                ApiUrl.API_PLATFORM_REPORT_USER_INFO, requestParam, false, 15, 1,
                                responseData.getCode(), responseData.getMsg(), responseData.getData());
                    }
                }
            });
        }
    }

    /**
     * Looks up the region for the client's IP: no token and no login needed. Parameters are built
     * here, with "get_age_check_info" set to "1", and sent as a GET to API_GET_IP_REGION. Results
     * follow reportUserInfo: 200 with data, 500 for other body codes, 400 "Request failed: ..." on
     * a thrown request.
     */
    public static void getIpRegion(Context context, String simulatedIp, RastarCallback callback) {

        HashMap<String, String> requestParam = new HashMap<>();
        requestParam.put("ts", String.valueOf(SDKUtils.getTimeMillisecond()));
        requestParam.put("cch_id", RastarSdkCore.getInstance().getCCHID());
        requestParam.put("app_id", RastarSdkCore.getInstance().getAppID());
        requestParam.put("md_id", RastarSdkCore.getInstance().getMDID());
        requestParam.put("sys_language", RastarSdkCore.getInstance().getLanguageCode());
        requestParam.put("time_zone", SDKUtils.getTimeZoneID());
        // The device ID uses the application context, as in reportUserInfo.
        requestParam.put("device_id", SDKDeviceUtils.getSDKDeviceId(context.getApplicationContext()));
        requestParam.put("sdk_ver", RastarSdkCore.getInstance().getSDKVersion());
        requestParam.put("version", "1.0");
        requestParam.put("nonce", SDKUtils.getNonce(12));
        requestParam.put("get_age_check_info", "1");
        // client_ip is only added for a non-empty simulatedIp; otherwise the field is omitted.
        if (!TextUtils.isEmpty(simulatedIp)) {
            requestParam.put("client_ip", simulatedIp);
        }
        HttpClient.getInstance().getRequest(ApiUrl.API_GET_IP_REGION, requestParam, new ApiCallback() {
            @Override
            public void onFailure(Throwable error) {
                dispatchResult(callback, 400,
                        "Request failed: " + error.getMessage(), null);
                RastarSdkTrack.getInstance().trackApiHttpPostError("age-signals", "age-signals-getIpRegion",
                        "age-signals-getIpRegion-request", "net-req-error", ApiUrl.API_GET_IP_REGION,
                        requestParam, false, 15, 1, -1, error.getMessage(), error.getMessage());
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, ResponseData responseData) {
                // The body code, not the HTTP status, decides here; non-200 becomes 500 with null
                // data and a tracking report.
                if (200 == responseData.getCode()) {
                    dispatchResult(callback, 200, responseData.getMsg(), responseData.getData());
                } else {
                    dispatchResult(callback, 500, responseData.getMsg(), null);
                    RastarSdkTrack.getInstance().trackApiHttpPostError("age-signals", "age-signals-getIpRegion",
                            "age-signals-getIpRegion-request", "respdata-code-invalid",
                            ApiUrl.API_GET_IP_REGION, requestParam, false, 15, 1,
                            responseData.getCode(), responseData.getMsg(), responseData.getData());
                }
            }
        });
    }

    /**
     * Revokes a device or platform authorisation on the logged-in account: fetch a token, then GET
     * API_REVOKE_AUTH with parameters built here. Outcome rules match getAuthDeviceList: HTTP 200
     * gives 200 with data, other statuses 500, thrown requests 400, and no account 400 "Not
     * login".
     */
    public static void revokeAuth(final Context context, final String authPfType, final String authDeviceId, final RastarCallback callback) {
        requestToken(new ApiCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, ResponseData responseData) {
                // As in getAuthDeviceList, the HTTP status rather than the token body code decides
                // whether the token is used.
                if (200 == statusCode) {
                    String token = responseData.getData();
                    AccountInfo accountInfo = RastarSdkUser.getInstance().getAccountInfo();
                    if (null == accountInfo) {
                        RastarResult.onResult(callback, 400, "Not login", null);
                        return;
                    }
                    HashMap<String, String> requestParam = new HashMap<>();
                    requestParam.put("tm", String.valueOf(SDKUtils.getTimeStamp()));
                    requestParam.put("token", token);
                    requestParam.put("cch_id", RastarSdkCore.getInstance().getCCHID());
                    requestParam.put("app_id", RastarSdkCore.getInstance().getAppID());
                    requestParam.put("access_token", accountInfo.getAccess_token());
                    // auth_pf_type and auth_device_id are each sent only when non-empty; passing
                    // null for both sends the request with neither field.
                    if (!TextUtils.isEmpty(authPfType)) {
                        requestParam.put("auth_pf_type", authPfType);
                    }
                    if (!TextUtils.isEmpty(authDeviceId)) {
                        requestParam.put("auth_device_id", authDeviceId);
                    }
                    requestParam.put("time_zone", SDKUtils.getTimeZoneID());
                    requestParam.put("sys_language", RastarSdkCore.getInstance().getLanguageCode());
                    requestParam.put("nonce", SDKUtils.getNonce(12));
                    requestParam.put("version", "1.0");
                    HttpClient.getInstance().getRequest(ApiUrl.API_REVOKE_AUTH, requestParam, new ApiCallback() {
                        @Override
                        public void onFailure(Throwable throwable) {
                            dispatchResult(callback, 400, throwable.getMessage(), null);
                        }

                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(int statusCode, ResponseData responseValue) {
                            // A non-200 HTTP status becomes 500 with the body message and null
                            // data.
                            if (200 == statusCode) {
                                dispatchResult(callback, 200, responseValue.getMsg(), responseValue.getData());
                            } else {
                                dispatchResult(callback, 500, responseValue.getMsg(), null);
                            }
                        }
                    });
                } else {
                    // Token answer without HTTP 200: 500 with its message and null data.
                    dispatchResult(callback, 500, responseData.getMsg(), null);
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                dispatchResult(callback, 400, throwable.getMessage(), null);
            }
        });
    }

    /**
     * Answers a QR-code login request from the logged-in device: fetch a token, then post the
     * action, qrCodeToken, state and device details to API_QRCODE_AUTH. HTTP 200 gives 200 with
     * data; other statuses give 500; thrown requests give 400; no account gives 400 "Not login".
     * Failures are tracked under "scan" / "login-scan-auth-request".
     */
    public static void authQrCode(final Context context, final String action, final String qrCodeToken, final String state,
                                  final RastarCallback callback) {
        requestToken(new ApiCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, ResponseData responseData) {
                // The HTTP status of the token answer, not its body code, decides whether getData
                // is used as the token.
                if (200 == statusCode) {
                    String token = responseData.getData();
                    AccountInfo accountInfo = RastarSdkUser.getInstance().getAccountInfo();
                    if (null == accountInfo) {
                        RastarResult.onResult(callback, 400, "Not login", null);
                        return;
                    }
                    // Parameters are built here rather than by UserRequestBuilder: the caller's
                    // action, qrCodeToken and state are passed through as given, next to
                    // device_type "1" and the brand and model from android.os.Build.
                    HashMap<String, String> requestParam = new HashMap<>();
                    requestParam.put("token", token);
                    requestParam.put("action", action);
                    requestParam.put("qr_code_token", qrCodeToken);
                    requestParam.put("device_type", "1");
                    requestParam.put("device_brand", Build.BRAND);
                    requestParam.put("device_model", Build.MODEL);
                    requestParam.put("uinfo", accountInfo.getUinfo());
                    requestParam.put("access_token", accountInfo.getAccess_token());
                    requestParam.put("state", state);
                    // The app version name is read from the given context at request time.
                    requestParam.put("app_ver", AppUtils.getAppVersionName(context));
                    requestParam.put("nonce", SDKUtils.getNonce(12));
                    requestParam.put("version", "1.0");
                    HttpClient.getInstance().postRequest(ApiUrl.API_QRCODE_AUTH, requestParam, new ApiCallback() {
                        @Override
                        public void onFailure(Throwable throwable) {
                            dispatchResult(callback, 400, throwable.getMessage(), null);
                            RastarSdkTrack.getInstance().trackApiHttpPostError("login", "scan",
                                    "login-scan-auth-request", "net-req-error", ApiUrl.API_QRCODE_AUTH,
                                    requestParam, true, 15, 1, -1, throwable.getMessage(), throwable.getMessage());
                        }

                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(int statusCode, ResponseData responseValue) {
                            // The HTTP status decides; any non-200 status becomes 500 with null
                            // data and a report carrying the body's code, message and data.
                            if (200 == statusCode) {
                                dispatchResult(callback, 200, responseValue.getMsg(), responseValue.getData());
                            } else {
                                dispatchResult(callback, 500, responseValue.getMsg(), null);
                                RastarSdkTrack.getInstance().trackApiHttpPostError("login", "scan",
                                        "login-scan-auth-request", "respdata-code-invalid", ApiUrl.API_QRCODE_AUTH,
                                        requestParam, true, 15, 1, responseValue.getCode(), responseValue.getMsg(), responseValue.getData());
                            }
                        }
                    });
                } else {
                    dispatchResult(callback, 500, responseData.getMsg(), null);
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                dispatchResult(callback, 400, throwable.getMessage(), null);
            }
        });
    }

    /**
     * Maps a login/bind type to its bind code.
     */
    public static int getBindCode(int bindType) {
        // Maps a bind type to a login type. Guest, mobile, Huawei, Google Play, Facebook and email
        // map to their LOGIN_TYPE constants; any other value, such as BIND_TYPE_TWITTER,
        // BIND_TYPE_LINE or BIND_TYPE_RASTAR, returns -1.
        int bindCode;
        switch (bindType) {
            case SDKConstants.BIND_TYPE_GUEST:
                bindCode = SDKConstants.LOGIN_TYPE_GUEST;
                break;
            case SDKConstants.BIND_TYPE_MOBILE:
                bindCode = SDKConstants.LOGIN_TYPE_MOBILE;
                break;
            case SDKConstants.BIND_TYPE_HUAWEI:
                bindCode = SDKConstants.LOGIN_TYPE_HUAWEI;
                break;
            case SDKConstants.BIND_TYPE_GP:
                bindCode = SDKConstants.LOGIN_TYPE_GOOGLE;
                break;
            case SDKConstants.BIND_TYPE_FB:
                bindCode = SDKConstants.LOGIN_TYPE_FACEBOOK;
                break;
            case SDKConstants.BIND_TYPE_EMAIL:
                bindCode = SDKConstants.LOGIN_TYPE_EMAIL;
                break;
            default:
                bindCode = -1;
        }
        return bindCode;
    }

    /**
     * Maps a login/bind type to its display name.
     */
    public static String getLoginBindTypeName(int loginBindType) {
        // -1 maps to "Guest", and the other listed values to names matching the type list in
        // loginWithType; any unlisted value, for example 6, returns an empty string rather than
        // null.
        switch (loginBindType) {
            case -1:
                return "Guest";
            case 325:
                return "HuaWei";
            case 1:
                return "GameCenter";
            case 2:
                return "GooglePlay";
            case 3:
                return "FaceBook";
            case 4:
                return "Email";
            case 5:
                return "Twitter";
            case 7:
                return "Line";
            case 8:
                return "Mobile";
            case 9:
                return "TransferCode";
            default:
                return "";
        }
    }


    /**
     * Fetches mobile area codes: no token and no login needed; posts a nonce, version "1.0" and an
     * optional area_code to API_GET_MOBILE_AREA_CODE. A 200 body gives 200 with data; any other
     * body code gives 500 but still passes the data; a thrown request gives 500.
     */
    public static void getMobileAreaCode(final String areaCode, final RastarCallback callback) {
        HashMap<String, String> requestParam = new HashMap<>();
        requestParam.put("nonce", SDKUtils.getNonce(12));
        requestParam.put("version", "1.0");
        // area_code is only sent when non-empty, so null or "" posts the request without it.
        if (!TextUtils.isEmpty(areaCode)) {
            requestParam.put("area_code", areaCode);
        }
        HttpClient.getInstance().postRequest(ApiUrl.API_GET_MOBILE_AREA_CODE, requestParam, new ApiCallback() {
            @Override
            public void onFailure(Throwable throwable) {
                LogUtils.w("Get mobile area code failed: " + ((null == throwable) ? "" : throwable.getStackTrace()));
                // A null throwable is handled: the caller then gets a fixed failure message
                // instead of a null message.
                String msg = (null == throwable) ? "Get mobile area code failed" : throwable.getMessage();
                RastarResult.onResult(callback, 500, msg, null);
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, ResponseData responseValue) {
                LogUtils.d("Get mobile area code success");
                // Non-200 body codes are turned into 500 while keeping the message and data.
                if (200 == responseValue.getCode()) {
                    RastarResult.onResult(callback, 200, responseValue.getMsg(), responseValue.getData());
                } else {
                    RastarResult.onResult(callback, 500, responseValue.getMsg(), responseValue.getData());
                }
            }
        });
    }


    /**
     * Unfreezes an account: fetch a token, then post buildUnfreezeParams (token, openId, pfType)
     * to API_UNFREEZE_ACCOUNT. Replies are forwarded unchanged; thrown requests give 400 with the
     * common error message. Failures are tracked under "freezeAccount" / "unfreezeAccount".
     */
    public static void unfreezeAccount(final Context context, final String openId, final int pfType, final RastarCallback callback) {
        requestToken(new ApiCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, ResponseData responseData) {
                if (200 == responseData.getCode()) {
                    HashMap<String, String> requestParam = UserRequestBuilder.buildUnfreezeParams(responseData.getData(), openId, pfType);
                    HttpClient.getInstance().postRequest(ApiUrl.API_UNFREEZE_ACCOUNT, requestParam, new ApiCallback() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(int statusCode, ResponseData responseData) {
                            // The reply reaches the caller unchanged; only non-200 codes are
                            // reported.
                            dispatchResult(callback, responseData.getCode(), responseData.getMsg(), responseData.getData());
                            if (200 != responseData.getCode()) {
                                RastarSdkTrack.getInstance().trackApiHttpPostError("freezeAccount", "unfreezeAccount",
                                        "freezeAccount-unfreeze", "respdata-code-invalid", ApiUrl.API_UNFREEZE_ACCOUNT,
                                        requestParam, true, 15, 1, responseData.getCode(), responseData.getMsg(), responseData.getData());
                            }
                        }

                        @Override
                        public void onFailure(Throwable error) {
                            LogUtils.d("Thaw user fail. exception -> " + error.toString());
                            // A thrown request gives 400 with the common message, then a
                            // "net-req-error" report with -1.
                            dispatchResult(callback, 400, RastarSdkCore.getInstance().getCommonErrorMsg(context), null);
                            RastarSdkTrack.getInstance().trackApiHttpPostError("freezeAccount", "unfreezeAccount",
                                    "freezeAccount-unfreeze", "net-req-error", ApiUrl.API_UNFREEZE_ACCOUNT,
                                    requestParam, true, 15, 1, -1, error.getMessage(), error.getMessage());
                        }
                    });
                } else {
                    // A refused token forwards its own code, message and data.
                    dispatchResult(callback, responseData.getCode(), responseData.getMsg(), responseData.getData());
                }
            }

            @Override
            public void onFailure(Throwable error) {
                dispatchResult(callback, 400, RastarSdkCore.getInstance().getCommonErrorMsg(context), null);
            }
        });
    }

    /**
     * Fetches the customer-service notice count: no token; a GET to API_CS_NOTICE_NUM with tm,
     * language, app and channel IDs. It works without a login; uinfo is added only when an account
     * is held. A 200 body gives 200 with data, other codes 500 with data, and a thrown request 500
     * with the exception message.
     */
    public static void getCsNoticeNum(final RastarCallback callback) {
        HashMap<String, String> requestParam = new HashMap<>();
        requestParam.put("tm", String.valueOf(SDKUtils.getTimeStamp()));
        requestParam.put("sys_language", RastarSdkCore.getInstance().getLanguageCode());
        requestParam.put("app_id", RastarSdkCore.getInstance().getAppID());
        requestParam.put("cch_id", RastarSdkCore.getInstance().getCCHID());
        AccountInfo accountInfo = RastarSdkUser.getInstance().getAccountInfo();
        // Without an account the request still goes out, only without uinfo.
        if (null != accountInfo) {
            requestParam.put("uinfo", accountInfo.getUinfo());
        }
        HttpClient.getInstance().getRequest(ApiUrl.API_CS_NOTICE_NUM, requestParam, new ApiCallback() {
            @Override
            public void onFailure(Throwable throwable) {
                LogUtils.d("Guest bind uname fail. exception -> " + throwable.toString());
                RastarResult.onResult(callback, 500, throwable.getMessage(), null);
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, ResponseData responseValue) {
                // Any non-200 body code becomes 500, but the message and data are kept.
                if (200 == responseValue.getCode()) {
                    RastarResult.onResult(callback, 200, responseValue.getMsg(), responseValue.getData());
                } else {
                    RastarResult.onResult(callback, 500, responseValue.getMsg(), responseValue.getData());
                }
            }
        });
    }

    /**
     * Thaws the current user: fetch a token, then post buildThawParams(token) to API_USER_THAW;
     * the token is the only input. Replies are forwarded unchanged; failures give 400 with the
     * common error message. No tracking.
     */
    public static void thawUser(final Context context, final RastarCallback callback) {
        requestToken(new ApiCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, ResponseData responseData) {
                if (200 == responseData.getCode()) {
                    String token = responseData.getData();

                    HttpClient.getInstance().postRequest(ApiUrl.API_USER_THAW, UserRequestBuilder.buildThawParams(token), new ApiCallback() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(int statusCode, ResponseData responseData) {
                            // The reply goes to the caller unchanged, with no 200 check here.
                            dispatchResult(callback, responseData.getCode(), responseData.getMsg(), responseData.getData());
                        }

                        @Override
                        public void onFailure(Throwable error) {
                            LogUtils.d("Thaw user fail. exception -> " + error.toString());
                            dispatchResult(callback, 400, RastarSdkCore.getInstance().getCommonErrorMsg(context), null);
                        }
                    });
                } else {
                    // A refused token forwards its own code, message and data.
                    dispatchResult(callback, responseData.getCode(), responseData.getMsg(), responseData.getData());
                }
            }

            @Override
            public void onFailure(Throwable error) {
                dispatchResult(callback, 400, RastarSdkCore.getInstance().getCommonErrorMsg(context), null);
            }
        });
    }

    /**
     * Reads the game queue-up configuration: fetch a token, then GET API_GAME_QUEUE_UP_CONFIG with
     * buildQueueUpConfigParams(token). An HTTP 200 reply is parsed into GameQueueUpConfig and
     * turned into 9004 (disabled) or 9005 (enabled, with the raw JSON as data). Other statuses
     * forward the body's code; failures give 400 "Request error: ...".
     */
    public static void getQueueUpConfig(final RastarCallback callback) {
        requestToken(new ApiCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, ResponseData responseData) {
                if (200 == responseData.getCode()) {
                    String token = responseData.getData();

                    HttpClient.getInstance().getRequest(ApiUrl.API_GAME_QUEUE_UP_CONFIG, UserRequestBuilder.buildQueueUpConfigParams(token), new ApiCallback() {
                        @Override
                        public void onFailure(Throwable error) {
                            LogUtils.d("Get game queue up config fail. exception -> " + error.toString());
                            dispatchResult(callback,
                                    400,
                                    "Request error: " + error.getMessage(),
                                    null);
                        }

                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(int statusCode, ResponseData responseData) {
                            // The HTTP status decides whether the body is parsed; the body code is
                            // not checked on this path.
                            if (200 == statusCode) {
                                LogUtils.d("Get game queue up config success: " + responseData.toString());
                                // Gson returns null for null input, which the next check treats as
                                // disabled; JSON that does not match GameQueueUpConfig throws from
                                // fromJson on this callback thread.
                                GameQueueUpConfig config = new Gson().fromJson(responseData.getData(), GameQueueUpConfig.class);
                                // A missing config or open_state 0 gives 9004 with no data; any
                                // other open_state, for example 1 or 2, gives 9005 with the
                                // original JSON string as data.
                                if (null == config || 0 == config.getOpen_state()) {
                                    UserApiUtils.dispatchResult(callback, 9004,
                                            "Game queue up is disabled", null);
                                } else {
                                    UserApiUtils.dispatchResult(callback, 9005,
                                            "Game queue up is enabled", responseData.getData());
                                }
                            } else {
                                LogUtils.d("Get game queue up config failed: " + responseData.toString());
                                // A non-200 HTTP status forwards the body's own code, message and
                                // data unchanged.
                                UserApiUtils.dispatchResult(callback, responseData.getCode(),
                                        responseData.getMsg(), responseData.getData());
                            }
                        }
                    });
                } else {
                    // A refused token forwards its own code, message and data.
                    dispatchResult(callback, responseData.getCode(), responseData.getMsg(), responseData.getData());
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                LogUtils.d("get Token Fail. exception -> " + throwable.toString());
                // Token request threw: 400 with "Request error: " followed by the exception
                // message.
                dispatchResult(callback,
                        400,
                        "Request error: " + throwable.getMessage(),
                        null);
            }
        });
    }

    /**
     * Silent login: fetch a token, then post buildSilentLoginParams (activity, token,
     * requestValues) to API_USER_SILENT_LOGIN. The reply goes to the caller unchanged; thrown
     * requests give 400 with the exception message. Tracking skips success and several code
     * ranges, listed at the checks below.
     */
    public static void silentLogin(final Activity activity, final boolean autoVerified, final Map<String, String> requestValues,
                                   final RastarCallback callback) {
        requestToken(new ApiCallback() {
            @Override
            public void onFailure(Throwable error) {
                dispatchResult(callback, 400, error.getMessage(), null);
            }

            @Override
            public void onSuccess(int statusCode, ResponseData responseData) {
                // A refused token ends the flow with its code and message and null data.
                if (200 != responseData.getCode()) {
                    dispatchResult(callback, responseData.getCode(), responseData.getMsg(), null);
                    return;
                }
                String token = responseData.getData();
                // The map is final so both callbacks can attach it to their reports.
                final HashMap<String, String> requestParam = UserRequestBuilder.buildSilentLoginParams(activity, token, requestValues);
                HttpClient.getInstance().postRequest(ApiUrl.API_USER_SILENT_LOGIN, requestParam, new ApiCallback() {
                    @Override
                    public void onFailure(Throwable error) {
                        dispatchResult(callback, 400, error.getMessage(), null);
                        RastarSdkTrack.getInstance().trackApiHttpPostError("login", "silent",
                                "login-silent-request", "net-req-error", ApiUrl.API_USER_SILENT_LOGIN,
                                requestParam, true, 15, 1, -1, error.getMessage(), error.getMessage());
                    }

                    @Override
                    public void onSuccess(int statusCode, ResponseData responseValue) {
                        // The caller hears every reply, including codes that are never tracked.
                        dispatchResult(callback, responseValue.getCode(), responseValue.getMsg(), responseValue.getData());
                        int resCode = responseValue.getCode();
                        // Codes 200, 5608 and 5609 are not reported; the checks below skip more
                        // codes before reporting.
                        if (200 != resCode && 5608 != resCode && 5609 != resCode) {
                            // these response code ranges are not reported
                            if (resCode >= 6001 && resCode <= 6100) {
                                return;
                            }
                            // Codes 9000 through 9300 inclusive are not reported either; 9301 is
                            // reported.
                            if (resCode >= 9000 && resCode <= 9300) {
                                return;
                            }
                            // The single code 1000010 is also excluded; every code left after
                            // these checks is reported as "respdata-code-invalid".
                            if (1000010 == resCode) {
                                return;
                            }
                            RastarSdkTrack.getInstance().trackApiHttpPostError("login", "silent",
                                    "login-silent-request", "respdata-code-invalid", ApiUrl.API_USER_SILENT_LOGIN,
                                    requestParam, true, 15, 1, responseValue.getCode(), responseValue.getMsg(), responseValue.getData());
                        }
                    }

                    @Override
                    public void onStart() {

                    }
                });
            }

            @Override
            public void onStart() {

            }
        });
    }

    /**
     * Account-and-password login: fetch a token, then post buildAccountLoginParams (activity,
     * token, account, pwd) to API_ACCOUNT_PWD_LOGIN. Replies are forwarded unchanged; thrown
     * requests give 400 with the exception message. Failures are tracked under "account" /
     * "login-account-request".
     */
    public static void loginWithAccount(final Activity activity, final String account, final String pwd,
                                        final boolean autoVerified, final RastarCallback callback) {
        requestToken(new ApiCallback() {
            @Override
            public void onFailure(Throwable error) {
                dispatchResult(callback, 400, error.getMessage(), null);
            }

            @Override
            public void onSuccess(int statusCode, ResponseData responseData) {
                // A refused token ends the flow with its code and message and null data; no login
                // request is made.
                if (200 != responseData.getCode()) {
                    dispatchResult(callback, responseData.getCode(), responseData.getMsg(), null);
                    return;
                }
                String token = responseData.getData();
                final HashMap<String, String> requestParam = UserRequestBuilder.buildAccountLoginParams(activity, token, account, pwd);
                HttpClient.getInstance().postRequest(ApiUrl.API_ACCOUNT_PWD_LOGIN, requestParam, new ApiCallback() {
                    @Override
                    public void onFailure(Throwable error) {
                        dispatchResult(callback, 400, error.getMessage(), null);
                        // The network-failure report is labelled "parameter-error", with -1 as its
                        // code and the exception message.
                        RastarSdkTrack.getInstance().trackApiHttpPostError("login", "account",
                                "login-account-request", "parameter-error", ApiUrl.API_ACCOUNT_PWD_LOGIN,
                                requestParam, true, 15, 1, -1, error.getMessage(), error.getMessage());
                    }

                    @Override
                    public void onSuccess(int statusCode, ResponseData responseValue) {
                        // The login reply reaches the caller unchanged; only non-200 codes are
                        // then reported.
                        dispatchResult(callback, responseValue.getCode(), responseValue.getMsg(), responseValue.getData());
                        if (200 != responseValue.getCode()) {
                            RastarSdkTrack.getInstance().trackApiHttpPostError("login", "account",
                                    "login-account-request", "respdata-code-invalid", ApiUrl.API_ACCOUNT_PWD_LOGIN,
                                    requestParam, true, 15, 1, responseValue.getCode(), responseValue.getMsg(), responseValue.getData());
                        }
                    }

                    @Override
                    public void onStart() {

                    }
                });
            }

            @Override
            public void onStart() {

            }
        });
    }
}
