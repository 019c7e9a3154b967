/*
 * Sends one tracking event to the server, retries it, and reports a single final result to the
 * caller's callback. send starts sendWithRetry at attempt 1. Each attempt runs postEvent, which
 * posts the fields built by buildParams to the event's track URL and, if that throws, once to its
 * slave URL. postEvent then maps the outcome to result code 200, 400 or 500. sendWithRetry
 * delivers 200 and 500 at once and retries 400 until the attempt count passes maxTimes. The only
 * shared state is the lazily created singleton.
 */
package com.solrotra.sdk.oversea.na.track.sender;

import android.content.Context;
import android.text.TextUtils;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.framework.model.http.HttpClient;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.ApiCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.entity.ResponseData;
import com.solrotra.sdk.oversea.na.track.entity.RSEventV2;

import java.util.HashMap;
import java.util.Locale;

/**
 * 事件发送相关操作类
 */

public class EventSender {

    /**
     * Assigned only inside getInstance and never reset in this class.
     */
    private static volatile EventSender instance = null;

    private EventSender() {
    }

    /**
     * The class lock is taken on every call, not only the first, so concurrent first calls still
     * produce one instance.
     */
    public static EventSender getInstance() {
        synchronized (EventSender.class) {
            if (instance == null) {
                instance = new EventSender();
            }
            return instance;
        }
    }

    /**
     * 发送埋点数据
     *
     * @param context   上下文
     * @param event     事件参数
     * @param maxTimes  最大次数
     * @param callback  结果回调
     */
    public void send(final Context context, final RSEventV2 event, final int maxTimes, final RastarCallback callback) {
        // attempt starts at 1 and retrying stops once attempt exceeds maxTimes, so up to maxTimes
        // + 1 requests go out. For example, maxTimes 2 gives attempts 1, 2 and 3, and maxTimes 0
        // or below still sends one request.
        sendWithRetry(context, event, 1, maxTimes, callback);
    }

    /**
     * 发送请求
     *
     * @param context  上下文
     * @param event    事件参数
     * @param attempt  已尝试多少次
     * @param maxTimes 最大重试次数
     * @param callback 结果回调
     */
    private void sendWithRetry(final Context context, final RSEventV2 event, final int attempt, final int maxTimes,
                               final RastarCallback callback) {
        // Each attempt is a fresh postEvent, so a retry starts again at the primary URL and
        // rebuilds params with a new ts. The next attempt is chained from the callback below with
        // no delay between tries.
        LogUtils.d(String.format(Locale.getDefault(), "Sending event(%s) in %d times", event.getEventId(), attempt));
        postEvent(context, event, new RastarCallback() {
            @Override
            public void onResult(RastarResult result) {
                // A result is delivered on success, or once the limit is passed, whatever the
                // code. Example with maxTimes 1: attempt 1 gets 400 and retries, and attempt 2 is
                // past the limit, so its result is delivered.
                if (200 == result.code || attempt > maxTimes) {
                    // 成功或此时为尝试最后一次后发生的失败
                    if (null != callback) {
                        callback.onResult(result);
                    }
                } else {

                    // postEvent produces 500 only when the server body code is 400, so such
                    // rejections are reported at once instead of retried. Any other code, such as
                    // the 400 used for transport or other server errors, goes round again.
                    if(500 == result.code){
                        // 500 不再重试，直接回调
                        if(null != callback){
                            callback.onResult(result);
                        }
                    }else{
                        // 发送失败
                        sendWithRetry(context, event, attempt + 1, maxTimes, callback);
                    }
                }
            }
        });
    }

    /**
     * 发送埋点数据
     * @param context  上下文
     * @param event    事件参数
     * @param callback 结果回调
     */
    private void postEvent(Context context, final RSEventV2 event, final RastarCallback callback) {
        // The outcome is decided by the code inside the parsed ResponseData body; the pfCode
        // argument plays no part.
        HttpClient.getInstance().post(event.getTrackUrl(), buildParams(event), new ApiCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int pfCode, ResponseData pfResponse) {
                // Body code 200 becomes result 200 carrying msg and data. Body code 400 becomes
                // result 500, the code that makes sendWithRetry stop. Any other body code becomes
                // 400 with a message naming msg and code, which sendWithRetry retries.
                if (200 == pfResponse.getCode()) {
                    RastarResult.onResult(callback, 200, pfResponse.getMsg(), pfResponse.getData());
                } else if(400 == pfResponse.getCode()){
                    RastarResult.onResult(callback, 500, pfResponse.getMsg(), pfResponse.getData());
                } else {
                    final String msg = String.format(Locale.getDefault(), "Send event request failed：" +
                            " http response(%s : %d)", pfResponse.getMsg(), pfResponse.getCode());
                    RastarResult.onResult(callback, 400, msg, null);
                }
            }

            @Override
            public void onFailure(final Throwable pfThrowable) {
                // After a transport exception the slave URL is tried once if it is set. An empty
                // or null slave URL ends this attempt with 400.
                if (TextUtils.isEmpty(event.getTrackUrlSlaver())) {
                    RastarResult.onResult(callback, 400,
                            "Send event request failed with exception: " + pfThrowable.getMessage(), null);
                } else {
                    LogUtils.d(String.format("Event[%s] send failed with exception, try to resend with " +
                            "slaver server api", event.getEventId()));
                    // The fallback posts a newly built param map, so its ts differs from the one
                    // in the primary request.
                    HttpClient.getInstance().post(event.getTrackUrlSlaver(), buildParams(event), new ApiCallback() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(int pfCode, ResponseData pfResponse) {
                            // Only body code 200 counts as success here. A body code 400 is not
                            // turned into 500 as on the primary path, so it comes back as 400 and
                            // sendWithRetry may retry it.
                            if (200 == pfResponse.getCode()) {
                                RastarResult.onResult(callback, 200, pfResponse.getMsg(),
                                        pfResponse.getData());
                            } else {
                                final String msg = String.format(Locale.getDefault(), "Send event request failed：" +
                                        " http response(%s : %d)", pfResponse.getMsg(), pfResponse.getCode());
                                RastarResult.onResult(callback, 400, msg, null);
                            }
                        }

                        @Override
                        public void onFailure(final Throwable pfThrowable) {
                            // Both URLs threw, and only the slave exception's message is reported.
                            RastarResult.onResult(callback, 400,
                                    "Send event request failed with exception: " + pfThrowable.getMessage(), null);
                        }
                    });
                }
            }
        });
    }


    /**
     * Copies the event getters into string form fields. A null getter value is stored as is, since
     * HashMap accepts null values.
     */
    private HashMap<String, String> buildParams(RSEventV2 event){
        HashMap<String, String> params = new HashMap<>(1);
        params.put("session_id",event.getSession_id());
        params.put("from",event.getFrom());
        params.put("caller_ver",event.getCaller_ver());
        params.put("type",event.getType());
        params.put("cch_id",event.getCch_id());
        params.put("app_id",event.getApp_id());
        params.put("ver",event.getVer());
        params.put("properties",event.getProperties());
        // ts is the current epoch time in milliseconds, taken per call, so every attempt and every
        // fallback carries its own send time.
        params.put("ts",String.valueOf(System.currentTimeMillis()));

        return params;
    }
}
