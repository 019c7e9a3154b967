package com.solrotra.sdk.oversea.backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.MockResponse;

/**
 * Stand-in endpoints of the SDK's collect service: the event collector that RastarSdkTrack sends
 * its events to (session, type, ids and the properties JSON), and the role, enter-game and error
 * log collectors. Each kept event goes to the store's "events" (a List of Map: "path" plus the
 * posted fields, with "properties" parsed). A request missing what its collector needs is refused
 * with 400; the answer tells how many events the session has sent.
 */
public final class TrackEndpoints {

    /** Path of the event collector (ApiUrl.API_DATA_COLLECT_V2). */
    public static final String EVENT_PATH = "/common";
    public static final String ROLE_PATH = "/v1/game/roleactioncl/";
    public static final String ENTER_GAME_PATH = "/v1/userentergame/enter/";
    public static final String ERROR_LOG_PATH = "/v1/sdkrunLog/errorlogcl/";

    private TrackEndpoints() {
    }

    public static void register(final BackendServer server) {
        server.handle(EVENT_PATH, collector(server, "session_id", "type", "app_id", "properties"));
        server.handle(ROLE_PATH, collector(server, "action", "role_id", "server_id"));
        server.handle(ENTER_GAME_PATH, collector(server, "action", "role_id", "server_id"));
        server.handle(ERROR_LOG_PATH, collector(server, "action"));
    }

    /**
     * @return the events the collector at path kept, in order
     */
    public static List<Map<String, Object>> events(BackendServer server, String path) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> event : events(server)) {
            if (path.equals(event.get("path"))) {
                found.add(event);
            }
        }
        return found;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> events(BackendServer server) {
        return (List<Map<String, Object>>) server.store.computeIfAbsent("events", k -> new CopyOnWriteArrayList<>());
    }

    private static BackendServer.Endpoint collector(final BackendServer server, final String... required) {
        return new BackendServer.Endpoint() {
            @Override
            public MockResponse answer(BackendServer.Call call) {
                for (String name : required) {
                    String value = call.params.get(name);
                    if (value == null || value.isEmpty()) {
                        return BackendServer.fail(400, name + " is required");
                    }
                }
                Map<String, Object> event = new LinkedHashMap<>(call.params);
                event.put("path", call.path);
                String properties = call.params.get("properties");
                if (properties != null) {
                    JsonObject parsed;
                    try {
                        parsed = JsonParser.parseString(properties).getAsJsonObject();
                    } catch (RuntimeException e) {
                        return BackendServer.fail(400, "properties is not a JSON object");
                    }
                    event.put("properties", parsed);
                }
                events(server).add(event);
                int sent = 0;
                String session = call.params.get("session_id");
                for (Map<String, Object> kept : events(server)) {
                    if (session != null && session.equals(kept.get("session_id"))) {
                        sent++;
                    }
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("received", sent);
                return BackendServer.ok(data);
            }
        };
    }
}
