package com.solrotra.sdk.oversea.na.framework.model.http;

import android.os.Handler;
import android.os.Looper;

import com.solrotra.sdk.library.okhttp.plus.callback.ParserCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.ApiCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.StringCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.utils.HttpRequestUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The SDK's HTTP client, one okhttp client for the whole process. Backend calls are signed with
 * HttpRequestUtils.buildSignedParams (with or without the common parameters, as the method name
 * says), carry the headers of HttpRequestUtils.buildHeaders, and are sent as a form body (POST) or
 * a query (GET). The connect timeout is 15 s unless the caller gives one. The callback's onStart
 * runs on the calling thread before the request goes out; the answer (any HTTP status, with its
 * body) and transport errors are delivered on the main thread by the HttpRequestUtils parser
 * callbacks.
 */
public class HttpClient {

    private static final int DEFAULT_CONNECT_TIMEOUT = 15;

    private static volatile HttpClient instance;

    private final OkHttpClient okHttpClient;
    private final Handler mainHandler;

    private HttpClient() {
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(DEFAULT_CONNECT_TIMEOUT, TimeUnit.SECONDS)
                .build();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static HttpClient getInstance() {
        if (instance == null) {
            synchronized (HttpClient.class) {
                if (instance == null) {
                    instance = new HttpClient();
                }
            }
        }
        return instance;
    }

    /**
     * POST with the common parameters added and signed.
     */
    public void post(String url, HashMap<String, String> params, ApiCallback callback) {
        post(DEFAULT_CONNECT_TIMEOUT, url, params, callback);
    }

    /**
     * POST with the common parameters added and signed, with a connect timeout in seconds.
     */
    public void post(int connectTimeoutSec, String url, HashMap<String, String> params, ApiCallback callback) {
        apiRequest("POST", connectTimeoutSec, url, params, true, "post", callback);
    }

    /**
     * POST of the caller's own parameters, signed, without the common parameters.
     */
    public void postWithoutCommonParams(String url, HashMap<String, String> params, ApiCallback callback) {
        apiRequest("POST", DEFAULT_CONNECT_TIMEOUT, url, params, false, "postWithoutCommonParams", callback);
    }

    /**
     * POST with the common parameters added and signed (the user calls made after a token).
     */
    public void postRequest(String url, HashMap<String, String> params, ApiCallback callback) {
        apiRequest("POST", DEFAULT_CONNECT_TIMEOUT, url, params, true, "postRequest", callback);
    }

    /**
     * GET with the common parameters added and signed, sent as the query.
     */
    public void getRequest(String url, HashMap<String, String> params, ApiCallback callback) {
        apiRequest("GET", DEFAULT_CONNECT_TIMEOUT, url, params, true, "getRequest", callback);
    }

    /**
     * GET of the caller's own parameters, signed, without the common parameters (the common
     * token request, which carries its own ids).
     */
    public void fetchRequest(String url, HashMap<String, String> params, ApiCallback callback) {
        apiRequest("GET", DEFAULT_CONNECT_TIMEOUT, url, params, false, "fetchRequest", callback);
    }

    /**
     * POST with the common parameters added and signed (the order status query).
     */
    public void request(String url, HashMap<String, String> params, ApiCallback callback) {
        apiRequest("POST", DEFAULT_CONNECT_TIMEOUT, url, params, true, "request", callback);
    }

    /**
     * HEAD request with the parameters as an unsigned query (the host probe): any HTTP answer
     * reaches onSuccess, only a transport error onFailure.
     */
    public void sendRequest(int connectTimeoutSec, String url, HashMap<String, String> params, StringCallback callback) {
        HashMap<String, String> headers = HttpRequestUtils.buildHeaders(null);
        HashMap<String, String> query = HttpRequestUtils.copyParams(params);
        HttpRequestUtils.logRequest(url, headers, query, "method -> HEAD");
        callback.onStart();
        enqueue("HEAD", connectTimeoutSec, url, headers, query, HttpRequestUtils.createStringCallback(url, "sendRequest", callback));
    }

    /**
     * Sends the parameters as given (no common parameters, no sign) with the SDK headers, as a
     * query for GET and a form body for POST, and hands the answer to a parser callback on the
     * main thread: for requests to other services, such as the translation endpoint.
     */
    public void request(String method, String url, HashMap<String, String> params, ParserCallback callback) {
        HashMap<String, String> headers = HttpRequestUtils.buildHeaders(null);
        HashMap<String, String> sent = HttpRequestUtils.copyParams(params);
        HttpRequestUtils.logRequest(url, headers, sent, "method -> " + method);
        enqueue(method, DEFAULT_CONNECT_TIMEOUT, url, headers, sent, callback);
    }

    private void apiRequest(String method, int connectTimeoutSec, String url, HashMap<String, String> params,
                            boolean withCommonParams, String type, ApiCallback callback) {
        HashMap<String, String> signedParams = HttpRequestUtils.buildSignedParams(url, params, withCommonParams);
        HashMap<String, String> headers = HttpRequestUtils.buildHeaders(null);
        HttpRequestUtils.logRequest(url, headers, signedParams, "method -> " + method);
        callback.onStart();
        enqueue(method, connectTimeoutSec, url, headers, signedParams, HttpRequestUtils.createApiCallback(url, type, callback));
    }

    private void enqueue(String method, int connectTimeoutSec, String url, Map<String, String> headers,
                         Map<String, String> params, final ParserCallback callback) {
        Request request;
        try {
            request = buildRequest(method, url, headers, params);
        } catch (IllegalArgumentException | NullPointerException e) {
            deliverFailure(callback, e);
            return;
        }
        OkHttpClient client = connectTimeoutSec == DEFAULT_CONNECT_TIMEOUT ? okHttpClient
                : okHttpClient.newBuilder().connectTimeout(connectTimeoutSec, TimeUnit.SECONDS).build();
        // The parser callback reads the body and reports on the main thread itself.
        client.newCall(request).enqueue(callback);
    }

    private void deliverFailure(final ParserCallback callback, final Throwable t) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(t);
            }
        });
    }

    /**
     * Throws IllegalArgumentException for a URL okhttp cannot use, NullPointerException for none.
     */
    private static Request buildRequest(String method, String url, Map<String, String> headers, Map<String, String> params) {
        Request.Builder builder = new Request.Builder();
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        if ("POST".equals(method)) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                form.add(param.getKey(), param.getValue());
            }
            return builder.url(url).post(form.build()).build();
        }
        HttpUrl.Builder query = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            query.addQueryParameter(param.getKey(), param.getValue());
        }
        return builder.url(query.build()).method(method, null).build();
    }
}
