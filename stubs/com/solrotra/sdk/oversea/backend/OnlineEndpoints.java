package com.solrotra.sdk.oversea.backend;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;

/**
 * Stand-in for the SDK's online service: the ws token request and the WebSocket that a game holds
 * open while it is online. A token names the device of the request that got it
 * and opens one socket; the device counts as online while that socket is open. What it keeps lives
 * in {@link BackendServer#store}: the unused tokens ("online.tokens") and each device's session
 * ("online.sessions", device id to {@link Session}).
 */
public final class OnlineEndpoints {

    public static final String TOKEN_PATH = "/api/v1/token";
    public static final String SOCKET_PATH = "/ws";

    private OnlineEndpoints() {
    }

    /** The online state of one device. */
    public static final class Session {
        public final String deviceId;
        public volatile boolean online;
        /** Close code of the last socket that closed; 0 while none has. */
        public volatile int closeCode;
        volatile WebSocket socket;

        Session(String deviceId) {
            this.deviceId = deviceId;
        }
    }

    public static void register(final BackendServer backend) {
        backend.store.put("online.tokens", new ConcurrentHashMap<String, Session>());
        backend.store.put("online.sessions", new ConcurrentHashMap<String, Session>());

        backend.handle(TOKEN_PATH, new BackendServer.Endpoint() {
            @Override
            public MockResponse answer(BackendServer.Call call) {
                String deviceId = call.params.get("device_id");
                if (deviceId == null || deviceId.isEmpty()) {
                    return BackendServer.fail(400, "device_id is required");
                }
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens(backend).put(token, new Session(deviceId));
                return BackendServer.ok(token);
            }
        });
        backend.handle(SOCKET_PATH, new BackendServer.Endpoint() {
            @Override
            public MockResponse answer(BackendServer.Call call) {
                String token = call.params.get("token");
                final Session session = token == null ? null : tokens(backend).remove(token);
                if (session == null) {
                    return new MockResponse().setResponseCode(401);
                }
                return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
                    @Override
                    public void onOpen(WebSocket webSocket, Response response) {
                        session.socket = webSocket;
                        session.online = true;
                        sessions(backend).put(session.deviceId, session);
                    }

                    @Override
                    public void onClosing(WebSocket webSocket, int code, String reason) {
                        session.closeCode = code;
                        session.online = false;
                        webSocket.close(code, null);
                    }

                    @Override
                    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                        session.online = false;
                    }
                });
            }
        });
    }

    /** The server ends a device's socket, as it does when it restarts. */
    public static void disconnect(BackendServer backend, String deviceId) {
        Session session = sessions(backend).get(deviceId);
        if (session != null && session.socket != null) {
            session.socket.close(1001, "service restart");
        }
    }

    /** The session of a device that has connected, or null. */
    public static Session sessionOf(BackendServer backend, String deviceId) {
        return sessions(backend).get(deviceId);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Session> tokens(BackendServer backend) {
        return (Map<String, Session>) backend.store.get("online.tokens");
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Session> sessions(BackendServer backend) {
        return (Map<String, Session>) backend.store.get("online.sessions");
    }
}
