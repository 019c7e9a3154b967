package com.solrotra.sdk.oversea.backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stand-in for the SDK's backend (and the translation endpoint): one small HTTP server on
 * 127.0.0.1 on a free port, built on okhttp's MockWebServer with a Dispatcher. Each area registers
 * its endpoints from its own file (XxxEndpoints.register(server)), called from {@link #start()}.
 * The endpoints compute their answers from the request and from {@link #store}, the state they
 * keep (accounts registered, orders created, ...). Answers have the shape the SDK parses:
 * {"code":..,"msg":..,"data":..}. Unknown paths answer 404.
 * <p>
 * When {@code store} holds an "app_key" String, a request that carries "sign" is checked the way
 * HttpRequestUtils.signParams builds it (MD5 of the sorted non-empty key=value& pairs followed by
 * the app key); a wrong sign answers code 400 "sign error". Without an app key any sign is accepted.
 * An endpoint may name parameters that its callers add after signing; the check leaves them out.
 */
public final class BackendServer {

    /** One endpoint: computes the answer to a call. */
    public interface Endpoint {
        MockResponse answer(Call call) throws Exception;
    }

    /** One received request, with its form body and query parameters merged. */
    public static final class Call {
        public final String path;
        public final String method;
        public final Map<String, String> params;
        public final RecordedRequest request;

        Call(String path, String method, Map<String, String> params, RecordedRequest request) {
            this.path = path;
            this.method = method;
            this.params = params;
            this.request = request;
        }

        @Override
        public String toString() {
            return method + " " + path + " " + params;
        }
    }

    private static final Gson GSON = new Gson();
    /** MockWebServer logs every request at INFO; kept here so the level setting is not collected. */
    private static final Logger SERVER_LOG = Logger.getLogger(MockWebServer.class.getName());

    static {
        SERVER_LOG.setLevel(Level.WARNING);
    }

    /** Shared state that the endpoint files keep. */
    public final Map<String, Object> store = new ConcurrentHashMap<>();
    /** Every request received, in order. */
    public final List<Call> calls = new CopyOnWriteArrayList<>();

    private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();
    private final Map<String, List<String>> unsignedParams = new ConcurrentHashMap<>();
    private final MockWebServer server = new MockWebServer();

    private BackendServer() {
    }

    /** Makes a new server, registers every area's endpoints and starts it. */
    public static BackendServer start() {
        BackendServer backend = new BackendServer();
        // Each area adds its one line here.
        InitEndpoints.register(backend);
        TrackEndpoints.register(backend);
        OnlineEndpoints.register(backend);
        TranslateEndpoints.register(backend);
        PushEndpoints.register(backend);
        UserEndpoints.register(backend);
        AreaEndpoints.register(backend);
        GoogleEndpoints.register(backend);
        FloatEndpoints.register(backend);
        FreezeEndpoints.register(backend);
        WebEndpoints.register(backend);
        QueueUpEndpoints.register(backend);
        backend.server.setDispatcher(backend.new Router());
        try {
            backend.server.start(InetAddress.getByName("127.0.0.1"), 0);
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in could not start", e);
        }
        return backend;
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getPort() + path;
    }

    public void shutdown() {
        try {
            server.shutdown();
        } catch (IOException ignored) {
        }
    }

    /**
     * Routes requests whose path (without query) equals {@code path} to {@code endpoint}; the sign
     * check leaves out {@code unsigned}, parameters that the caller adds after signing.
     */
    public void handle(String path, Endpoint endpoint, String... unsigned) {
        endpoints.put(path, endpoint);
        unsignedParams.put(path, Arrays.asList(unsigned));
    }

    /**
     * Routes like {@link #handle}, for an endpoint that first wants a common token from the token
     * endpoint (InitEndpoints keeps those it gave in {@link #store} "tokens"); a call without one
     * answers 1004.
     */
    public void handleWithToken(String path, final Endpoint endpoint) {
        handle(path, call -> {
            Object tokens = store.get("tokens");
            if (!(tokens instanceof Set) || !((Set<?>) tokens).contains(call.params.get("token"))) {
                return fail(1004, "Invalid token");
            }
            return endpoint.answer(call);
        });
    }

    public static MockResponse ok(Object data) {
        return body(200, "success", data);
    }

    public static MockResponse fail(int code, String msg) {
        return body(code, msg, null);
    }

    private static MockResponse body(int code, String msg, Object data) {
        JsonObject json = new JsonObject();
        json.addProperty("code", code);
        json.addProperty("msg", msg);
        json.add("data", GSON.toJsonTree(data));
        return new MockResponse().setResponseCode(200)
                .setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(json.toString());
    }

    private final class Router extends Dispatcher {
        @Override
        public MockResponse dispatch(RecordedRequest request) {
            HttpUrl requestUrl = request.getRequestUrl();
            String path = requestUrl != null ? requestUrl.encodedPath() : request.getPath();
            Map<String, String> params = new LinkedHashMap<>();
            if (requestUrl != null) {
                for (String name : requestUrl.queryParameterNames()) {
                    params.put(name, requestUrl.queryParameter(name));
                }
            }
            String contentType = request.getHeader("Content-Type");
            if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
                params.putAll(parseForm(request.getBody().clone().readUtf8()));
            }
            Call call = new Call(path, request.getMethod(), params, request);
            calls.add(call);
            Endpoint endpoint = endpoints.get(path);
            if (endpoint == null) {
                return new MockResponse().setResponseCode(404);
            }
            Object appKey = store.get("app_key");
            Map<String, String> signed = new LinkedHashMap<>(params);
            signed.keySet().removeAll(unsignedParams.get(path));
            if (appKey instanceof String && params.containsKey("sign")
                    && !params.get("sign").equals(sign(signed, (String) appKey))) {
                return fail(400, "sign error");
            }
            try {
                return endpoint.answer(call);
            } catch (Exception e) {
                return new MockResponse().setResponseCode(500).setBody(String.valueOf(e));
            }
        }
    }

    /** For the endpoint files: null or "". */
    static boolean isEmpty(String value) {
        return null == value || value.isEmpty();
    }

    /** For the endpoint files: the number, or -1 when the text is not one. */
    static int toInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return form;
    }

    /** The sign as HttpRequestUtils.signParams computes it, over every parameter but "sign". */
    public static String sign(Map<String, String> params, String appKey) {
        String[] keys = params.keySet().toArray(new String[0]);
        Arrays.sort(keys);
        StringBuilder data = new StringBuilder();
        for (String key : keys) {
            String value = params.get(key);
            if ("sign".equals(key) || value == null || value.isEmpty()) {
                continue;
            }
            data.append(key).append('=').append(value.trim()).append('&');
        }
        data.append(appKey);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
