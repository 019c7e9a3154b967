package com.solrotra.sdk.oversea.backend;

import static com.solrotra.sdk.oversea.backend.BackendServer.isEmpty;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.mockwebserver.MockResponse;

/**
 * Stand-in for the SDK's push registry: the Firebase token report, which files a device's token
 * under the role that reported it, so pushes can reach that role. What it keeps lives in
 * {@link BackendServer#store}: "push.firebase_tokens", "server_id/role_id" to the latest token.
 */
public final class PushEndpoints {

    public static final String FIREBASE_TOKEN_PATH = "/v1/user/firebase-token/";

    private PushEndpoints() {
    }

    public static void register(final BackendServer backend) {
        backend.store.put("push.firebase_tokens", new ConcurrentHashMap<String, String>());
        backend.handle(FIREBASE_TOKEN_PATH, new BackendServer.Endpoint() {
            @Override
            public MockResponse answer(BackendServer.Call call) {
                Map<String, String> params = call.params;
                if (isEmpty(params.get("access_token"))) {
                    return BackendServer.fail(1003, "Please login again");
                }
                if (isEmpty(params.get("firebase_token")) || isEmpty(params.get("role_id"))
                        || isEmpty(params.get("server_id"))) {
                    return BackendServer.fail(400, "firebase_token, role_id and server_id are required");
                }
                tokens(backend).put(params.get("server_id") + "/" + params.get("role_id"), params.get("firebase_token"));
                return BackendServer.ok(null);
            }
        });
    }

    /** The token last reported for a role, or null. */
    public static String tokenOf(BackendServer backend, String serverId, String roleId) {
        return tokens(backend).get(serverId + "/" + roleId);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> tokens(BackendServer backend) {
        return (Map<String, String>) backend.store.get("push.firebase_tokens");
    }
}
