/*
 * Static facade that lets SDK modules reach core, user, payment, HTTP, tracking and dialog
 * features without holding those singletons themselves. Each method forwards its arguments
 * unchanged to a single getInstance() singleton or static helper and returns that result. It keeps
 * no state of its own, so behavior, threading and null handling are those of the target. Calls
 * that read core state, such as the activity or the global callback, return whatever RastarSdkCore
 * holds at that moment.
 */
package com.solrotra.sdk.oversea.na.framework.utils;

import android.app.Activity;
import android.content.Context;

import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.core.RSModelBridge;
import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.framework.model.http.HttpClient;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.ApiCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.utils.HttpRequestUtils;
import com.solrotra.sdk.oversea.na.framework.permission.RSPermissionManager;
import com.solrotra.sdk.oversea.na.framework.view.debug.DebugDialog;
import com.solrotra.sdk.oversea.na.module.collect.entity.RoleInfo;
import com.solrotra.sdk.oversea.na.pay.analyze.OrderBillQueue;
import com.solrotra.sdk.oversea.na.track.RastarSdkTrack;
import com.solrotra.sdk.oversea.na.track.entity.ErrorAttachData;
import com.solrotra.sdk.oversea.na.track.entity.EventNetReqInfo;
import com.solrotra.sdk.oversea.na.track.entity.EventNetRespInfo;
import com.solrotra.sdk.oversea.na.user.RastarSdkUser;
import com.solrotra.sdk.oversea.na.user.entity.AccountInfo;
import com.solrotra.sdk.oversea.na.user.utils.AccountInfoParser;
import com.solrotra.sdk.oversea.na.user.utils.UserApiUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * All API Utils.
 *
 * Internal interface encapsulation.
 */

public class InternalAPI {

    //global api
    public static Activity getMainActivity() {
        // Returns the activity held by the core singleton; what comes back before one is set is
        // decided there.
        return RastarSdkCore.getInstance().getActivity();
    }

    public static void runOnUIThread(Runnable runnable) {
        // Scheduling onto the UI thread is left entirely to the core.
        RastarSdkCore.getInstance().runOnUIThread(runnable);
    }

    public static boolean isDebugStatus() {
        return RastarSdkCore.getInstance().isDebugStatus();
    }

    public static RastarCallback getGlobalCallback() {
        return RastarSdkCore.getInstance().getGlobalCallback();
    }

    /**
     * 模块调用框架全局回调。
     *
     * @param code 返回码
     * @param msg  返回信息
     * @param data 返回数据
     */
    public static void globalCallback(int code, String msg, String data) {
        // Reads the global callback at call time and hands it to RastarResult.onResult with the
        // three values, so a callback replaced later is the one that receives later results.
        RastarResult.onResult(RastarSdkCore.getInstance().getGlobalCallback(), code, msg, data);
    }

    public static void setModelBridge(RSModelBridge modelBridge) {
        // Replaces the bridge held by the core singleton.
        RastarSdkCore.getInstance().setModelBridge(modelBridge);
    }

    //permission api
    public static boolean hasPermission(Context context, String permission) {
        return RSPermissionManager.getInstance().hasPermission(context, permission);
    }

    //account api
    public static boolean isLogon() {
        // Maps to hadLogin() on the user singleton.
        return RastarSdkUser.getInstance().hadLogin();
    }

    public static AccountInfo getCurrentAccountInfo() {
        return RastarSdkUser.getInstance().getAccountInfo();
    }

    public static String makeUserOperateResult(AccountInfo accountInfo) {
        // Turns the account into the operate-result string built by AccountInfoParser.
        return AccountInfoParser.formatOperateResult(accountInfo);
    }

    //area api
    public static void clearAreaCache(Context context) {
        RastarSdkCore.getInstance().clearAreaCache(context);
    }

    //pay api
    public static void queryOrderStatus() {
        // Only schedules a check on the order queue; no status is returned here.
        OrderBillQueue.getInstance().scheduleCheck();
    }

    public static void addPaySuccessOrderId(String orderID) {
        // Adds the order ID to the same queue that queryOrderStatus schedules checks on.
        OrderBillQueue.getInstance().addOrder(orderID);
    }

    /**
     * 对API地址以及请求参数进行封装
     *
     * @param reqUrl        URL
     * @param originParams  原始请求参数
     * @param addCommParams 是否插入默认参数
     * @return 封装完毕的参数
     */
    public static HashMap<String, String> wrapApiParams(String reqUrl, HashMap<String, String> originParams, boolean addCommParams) {
        // HttpRequestUtils does the signing and the optional insertion of common parameters;
        // AreaLoader calls this with a null URL to build its tracked request attachment.
        return HttpRequestUtils.buildSignedParams(reqUrl, originParams, addCommParams);
    }

    //login api
    public static void getToken(ApiCallback callback) {
        UserApiUtils.requestToken(callback);
    }

    public static void postRequest(String apiUrl, HashMap<String, String> params, ApiCallback callback) {
        // Posts with the common parameters added by HttpClient; postRequestNoCommonParams below
        // sends the map as given.
        HttpClient.getInstance().post(apiUrl, params, callback);
    }

    public static void postRequestNoCommonParams(String apiUrl, HashMap<String, String> params, ApiCallback callback) {
        // Posts the params without the common parameters; AreaLoader uses this for its area
        // request, which fills in its own fields.
        HttpClient.getInstance().postWithoutCommonParams(apiUrl, params, callback);
    }

    //collect api

    public static RoleInfo getCurrentRoleInfo() {
        return RastarSdkTrack.getInstance().getCurrentRoleInfo();
    }

    //event track

    /**
     * track sdk's event
     *
     * @param eventId key characteristic  sdk中预定义的api
     */
    public static void trackSdkDot(String eventId) {
        // Shorthand for trackingAction with scene "sdkDot", no sub-scene and no message, passing
        // the event ID as the action ID.
        RastarSdkTrack.getInstance().trackingAction("sdkDot", null, eventId, null);
    }

    public static void trackingAction(String sceneId, String subSceneId, String actionId, String message) {
        RastarSdkTrack.getInstance().trackingAction(sceneId, subSceneId, actionId, message);
    }


    /**
     * 记录一次错误。
     *
     * @param sceneId     场景ID
     * @param subSceneId  场景附加ID
     * @param actionId    操作标识
     * @param failMsg     错误日志
     * @param failType    错误类型
     * @param apiUri      发生错误的接口
     * @param reqInfo     请求信息
     * @param respInfo    响应信息
     * @param extraErrMsg 错误附加信息
     */
    public static void trackingError(String sceneId, String subSceneId, String actionId, String failMsg, String failType, String apiUri,
                                     EventNetReqInfo reqInfo, EventNetRespInfo respInfo, ErrorAttachData extraErrMsg) {

        // Passes every argument straight through in the same order.
        RastarSdkTrack.getInstance().trackingError(sceneId, subSceneId, actionId, failMsg, failType, apiUri, reqInfo, respInfo, extraErrMsg);
    }


    /**
     * 记录一次接口请求log,失败描述为接口失败的类型以及请求结果
     *
     * @param sceneId            场景ID
     * @param subSceneId         场景附加ID
     * @param actionId           操作标识
     * @param failType           错误类型
     * @param apiUri             发生错误的接口
     * @param params             请求参数
     * @param commParamsEncrypt  是否自动添加通用参数
     * @param connectTimeout     请求超时
     * @param retryCount         重试次数
     * @param respCode           响应码值
     * @param respMessage        响应消息
     * @param apiOriginErrorData 响应数据
     */
    public static void trackApiRequestError(String sceneId, String subSceneId, String actionId, String failType, String apiUri,
                                            HashMap<String, String> params, boolean commParamsEncrypt, int connectTimeout, int retryCount,
                                            int respCode, String respMessage, String apiOriginErrorData) {
        // Forwards to trackApiHttpPostError with the arguments in the same order; AreaLoader makes
        // this call directly, passing 5 as the timeout and the attempt number as the retry count.
        RastarSdkTrack.getInstance().trackApiHttpPostError(sceneId, subSceneId, actionId, failType, apiUri, params, commParamsEncrypt,
                connectTimeout, retryCount, respCode, respMessage, apiOriginErrorData);
    }


    /**
     * Tracks a channel event.
     *
     * @param eventId     key characteristic
     * @param eventValues event params
     */
    public static void channelEventTracking(String eventId, Map<String, Object> eventValues) {
        // Goes to channel tracking; eventTracking below uses a separate method on the tracker.
        RastarSdkTrack.getInstance().channelEventTracking(eventId, eventValues);
    }

    @Deprecated
    public static void eventTracking(String eventId, Map<String, Object> eventValues) {
        // Forwards to eventTracking on the tracker.
        RastarSdkTrack.getInstance().eventTracking(eventId, eventValues);
    }


    /**
     * 上报错误日志
     *
     * @param action 操作
     * @param errMsg 错误信息
     */
    @Deprecated
    public static void trackingErrorLog2RS(String action, String errMsg) {
        // Maps to collectError on the tracker.
        RastarSdkTrack.getInstance().collectError(action, errMsg);
    }

    //Dialog
    public static void showDebugDialog(Context context, String title, String content) {
        // DebugDialog handles the display.
        DebugDialog.showDebugDialog(context, title, content);
    }
}
