package com.solrotra.sdk.oversea.na.framework.model.http.callback;

/**
 * Callback of a request whose answer is taken as plain text (the host probe). Any HTTP answer
 * reaches onSuccess with its status and body; only a transport error reaches onFailure. HttpClient
 * calls onStart before the request goes out and the other two on the main thread.
 */
public abstract class StringCallback {

    public abstract void onStart();

    public abstract void onSuccess(int code, String data);

    public abstract void onFailure(Throwable throwable);
}
