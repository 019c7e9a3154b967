package com.solrotra.sdk.oversea.backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;

/**
 * Stand-in endpoint of the game's area list (the SDK's area select at init): the regions the game
 * is run in, each with the region core that serves it (sdk_entry) and whether ages are checked
 * there. The request must name the game (app_id, cch_id); an app_id other than the store's
 * "app_id" (when set) is refused. The region names follow the request's sys_language where a
 * translation exists.
 */
public final class AreaEndpoints {

    public static final String AREA_PATH = "/v1/game/region";

    /** region code, sdk_entry, age check, English name, Korean name */
    private static final String[][] REGIONS = {
            {"AME", "en", "0", "America", "아메리카"},
            {"EURO", "en", "1", "Europe", "유럽"},
    };

    private AreaEndpoints() {
    }

    public static void register(final BackendServer backend) {
        backend.handle(AREA_PATH, call -> regions(backend, call.params));
    }

    private static MockResponse regions(BackendServer backend, Map<String, String> params) {
        String appId = params.get("app_id");
        if (null == appId || appId.isEmpty() || null == params.get("cch_id") || params.get("cch_id").isEmpty()) {
            return BackendServer.fail(1002, "app_id and cch_id are required");
        }
        Object knownAppId = backend.store.get("app_id");
        if (null != knownAppId && !knownAppId.equals(appId)) {
            return BackendServer.fail(1002, "unknown app_id " + appId);
        }
        boolean korean = "ko".equals(params.get("sys_language"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (String[] region : REGIONS) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("region_code", region[0]);
            item.put("region_name", korean ? region[4] : region[3]);
            item.put("sdk_entry", region[1]);
            item.put("age_check", Integer.parseInt(region[2]));
            item.put("depth_limit", 0);
            list.add(item);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("region_list", list);
        return BackendServer.ok(data);
    }
}
