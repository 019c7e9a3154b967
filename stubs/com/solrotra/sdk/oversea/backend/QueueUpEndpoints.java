package com.solrotra.sdk.oversea.backend;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import okhttp3.mockwebserver.MockResponse;

/**
 * Stand-in for the SDK's game queue-up switch: whether players queue before entering the game
 * servers. It answers the same switch the init answer hands out, {@link BackendServer#store}'s
 * "game_queue_up" (Boolean), to a request that carries a common token from the token endpoint.
 */
public final class QueueUpEndpoints {

    public static final String QUEUE_UP_PATH = "/v1/game/game-queue-up";

    private QueueUpEndpoints() {
    }

    public static void register(final BackendServer backend) {
        backend.handle(QUEUE_UP_PATH, new BackendServer.Endpoint() {
            @Override
            public MockResponse answer(BackendServer.Call call) {
                Object tokens = backend.store.get("tokens");
                if (!(tokens instanceof Set) || !((Set<?>) tokens).contains(call.params.get("token"))) {
                    return BackendServer.fail(1004, "Invalid token");
                }
                Map<String, Object> config = new LinkedHashMap<>();
                config.put("open_state", Boolean.TRUE.equals(backend.store.get("game_queue_up")) ? 1 : 0);
                return BackendServer.ok(config);
            }
        });
    }
}
