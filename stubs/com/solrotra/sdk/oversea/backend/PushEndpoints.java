/*
 * Checks access_token first (1003), then the three push fields (400); a valid report gets an empty
 * success, and nothing is stored.
 */
package com.solrotra.sdk.oversea.backend;

import static com.solrotra.sdk.oversea.backend.BackendServer.isEmpty;

import java.util.Map;

import okhttp3.mockwebserver.MockResponse;

/**
 * Stand-in for the SDK's push registry: the Firebase token report, which takes a device's token
 * for the role that reported it.
 */
public final class PushEndpoints {

    public static final String FIREBASE_TOKEN_PATH = "/v1/user/firebase-token/";

    private PushEndpoints() {
    }

    public static void register(final BackendServer backend) {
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
                return BackendServer.ok(null);
            }
        });
    }
}
