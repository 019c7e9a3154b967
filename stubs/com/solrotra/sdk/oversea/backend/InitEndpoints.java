/*
 * Registers four handlers on the given server. Init first refuses a request missing app_id or
 * cch_id, then checks the app_id match. It takes its base URL from the request's Host header and
 * turns each path table into a key-to-URL map with urls. It reads its switches from the store on
 * every call, so a change to the store shows on the next init. The token handler puts a dashless
 * random UUID into the shared tokens set, which other endpoints check. The area-code handler
 * filters a fixed list of four entries.
 */
package com.solrotra.sdk.oversea.backend;

import static com.solrotra.sdk.oversea.backend.BackendServer.isEmpty;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.mockwebserver.MockResponse;

/**
 * Stand-in endpoints of the SDK's init: the host probe, the init request, the common token and the
 * mobile area codes.
 * <p>
 * The init answer hands back every backend URL of the init data pointing at this server itself, at
 * the host the request came to: each URL keeps the path of the SDK's built-in address
 * (…/v1/token/index/ becomes http://127.0.0.1:port/v1/token/index/); a URL built in empty gets the
 * path listed in {@link #USER}. Other areas register their endpoints under those paths. What the
 * init data switches on comes from {@link BackendServer#store}: "age_check" (Boolean),
 * "game_queue_up" (Boolean), "login_types" (List of login type names), "translation_key" (String,
 * already encoded), "test_devices" (Set of android ids). A request whose app_id differs from the
 * store's "app_id" (when set) is refused with 1002.
 * <p>
 * Tokens: each token request with app_id and cch_id gets a new token, kept in the store's "tokens"
 * (a Set of String) for the endpoints that check them.
 */
public final class InitEndpoints {

    public static final String HOST_PROBE_PATH = "/";
    public static final String INIT_PATH = "/v1/init/index/";
    public static final String TOKEN_PATH = "/v1/token/index/";
    public static final String MOBILE_AREA_CODE_PATH = "/v1/mobile/area-code/";

    /** ApiUser key, path. */
    static final String[][] USER = {
            {"token", TOKEN_PATH},
            {"acount_reg", "/v1/reg/index/"},
            {"login", "/v1/login/bind/"},
            {"bind_info", "/v1/bind/index/"},
            {"send_email", "/v1/email/index/"},
            {"valid_email", "/v1/email/verify/"},
            {"change_bind", "/v1/bind/change/"},
            {"change_pwd", "/v1/pwd/index/"},
            {"silent_login", "/v1/login/silent/"},
            {"verify_bind_email", "/v1/bind/verify/"},
            {"change_pwd_email", "/v1/pwd/email/"},
            {"general_reg", "/v1/reg/general/"},
            {"channel_login", "/v1/channel/login/"},
            {"check_uname", "/v1/user/check-uname/"},
            {"reg_per_login", "/v1/reg/per-login/"},
            {"change_uname", "/v1/user/change-uname/"},
            {"user_freeze", "/v1/user/thaw/"},
            {"normal_login", "/v1/login/normal/"},
            {"per_normal", "/v1/bind/per-normal/"},
            {"unbind", "/v1/bind/unbind/"},
            {"cs_notice_push", "/v1/service/client-notice-num/"},
            {"firebase_push", "/v1/user/firebase-token/"},
            {"check_email", "/v1/user/check-email/"},
            {"ws_token", "/api/v1/token"},
            {"get_mobile_area_code", MOBILE_AREA_CODE_PATH},
            {"mobile_send", "/v1/mobile/send/"},
            {"mobile_sms_check", "/v1/mobile/sms-check/"},
            {"change_pwd_mobile", "/v1/pwd/mobile"},
            {"mobile_format_verify", "/v1/mobile/format-verify"},
            {"id_check", "/v1/id-check"},
            {"id_certificate", "/v1/id-certificate"},
            {"id_check_official", "/v1/id-check-official"},
            {"id_certificate_official", "/v1/id-certificate-official"},
            {"bind_per", "/v1/bind/per/"},
            {"auth_scan", "/auth/scan"},
            {"auth_scan_list", "/auth/scan-list"},
            {"auth_revoke", "/auth/revoke"},
            {"get_transfer_code", "/account/v1/transfer-code/generate"},
            {"check_transfer_code_pwd", "/account/v1/transfer-code/check-pwd"},
            {"check_transfer_query_bind", "/account/v1/transfer-code/query-bind-log"},
            {"bind_dmm_user", "/account/v1/transfer-code/bind-dmm-user"},
            {"age_quota_selected", "/v1/user/age-quota/commit/"},
            {"id_certificate_channel", "/v1/certification/channel/verify-id"},
            {"sdk_ip_to_region", "/comm/v1/sdk-ip2region"},
            {"platform_report_users_info", "/v1/hybrid/platform-report/users-info-report"},
    };

    static final String[][] PAY = {
            {"create_order", "/ch-create-order/"},
            {"op_quota", "/v1/user/op-extra/"},
            {"reward", "/v1/reward/google-res/"},
            {"currency", "/v1/currency/get-pay-currency-limit/"},
    };

    static final String[][] LOG = {
            {"device_log", "/v1/device/devicecl/"},
            {"sdkrun_log", "/v1/sdkrunlog/runlogcl/"},
            {"sdkerror_log", "/v1/sdkrunLog/errorlogcl/"},
            {"role_log", "/v1/game/roleactioncl/"},
            {"enter_game_log", "/v1/userentergame/enter/"},
            {"twoday_login_data", "/v1/twodaylogindata/cl/"},
    };

    static final String[][] CAPTCHA = {
            {"capt_token", "/v1/captcha/gtoken"},
            {"capt_init", "/v1/captcha/sdk/init"},
            {"capt_verify", "/v1/captcha/sdk/verify"},
    };

    static final String[][] FREEZE = {
            {"freeze_account", "/v1/freeze/freeze-user"},
            {"unfreeze_account", "/v1/freeze/unfreeze-user"},
            {"check_account_state", "/v1/freeze/check-freeze"},
    };

    /** Web pages; the protocol pages take the request's language. */
    static final String[][] WEB = {
            {"user_agreement", "/terms/terms.html"},
            {"kf", "/service/html/service.html"},
            {"kf_dialog", "/service/html/service.html"},
            {"gift", "/gift-exchange/index.html"},
            {"error_web_report_page", "/error-report/index.html"},
            {"logout_account_page", "/logouts/protocol.html"},
    };

    private InitEndpoints() {
    }

    public static void register(final BackendServer server) {
        server.handle(HOST_PROBE_PATH, call -> new MockResponse().setResponseCode(200));
        server.handle(INIT_PATH, call -> init(server, call));
        server.handle(TOKEN_PATH, call -> token(server, call));
        server.handle(MOBILE_AREA_CODE_PATH, call -> mobileAreaCodes(call));
    }

    private static MockResponse init(BackendServer server, BackendServer.Call call) {
        String appId = call.params.get("app_id");
        Object knownAppId = server.store.get("app_id");
        if (isEmpty(appId) || isEmpty(call.params.get("cch_id"))) {
            return BackendServer.fail(1002, "app_id and cch_id are required");
        }
        if (knownAppId != null && !knownAppId.equals(appId)) {
            return BackendServer.fail(1002, "unknown app_id " + appId);
        }
        String base = "http://" + call.request.getHeader("Host");
        String language = isEmpty(call.params.get("sys_language")) ? "en" : call.params.get("sys_language");

        Map<String, Object> api = new LinkedHashMap<>();
        Map<String, Object> user = urls(base, USER);
        // The online service's WebSocket, on this server too.
        user.put("ws_connect", "ws://" + call.request.getHeader("Host") + OnlineEndpoints.SOCKET_PATH);
        api.put("user", user);
        api.put("pay", urls(base, PAY));
        api.put("log", urls(base, LOG));
        api.put("captcha", urls(base, CAPTCHA));
        api.put("freeze", urls(base, FREEZE));
        api.put("game_queue_up", base + "/v1/game/game-queue-up");
        api.put("init_api", base + call.path);

        Map<String, Object> web = urls(base, WEB);
        web.put("user_protocol", base + "/protocol/index.html?language=" + language + "&type=user");
        web.put("private_protocol", base + "/protocol/index.html?language=" + language + "&type=private");
        web.put("operation_protocol", base + "/protocol/index.html?language=" + language + "&type=operation");

        Map<String, Object> data = new LinkedHashMap<>();
        Object testDevices = server.store.get("test_devices");
        boolean testDevice = testDevices instanceof Set && ((Set<?>) testDevices).contains(call.params.get("android_id"));
        data.put("is_test_device", testDevice ? 1 : 0);
        data.put("api", api);
        data.put("web", web);
        data.put("local_timestamp", System.currentTimeMillis());
        data.put("general_switch", single("age_check", Boolean.TRUE.equals(server.store.get("age_check")) ? 1 : 0));
        data.put("game_queue_up_config", single("open_state", Boolean.TRUE.equals(server.store.get("game_queue_up")) ? 1 : 0));
        Object loginTypes = server.store.get("login_types");
        if (loginTypes instanceof List) {
            data.put("sdk_login_type_config", single("supported_logintype_list", loginTypes));
        }
        Object translationKey = server.store.get("translation_key");
        if (translationKey != null) {
            data.put("translation_key", translationKey);
        }
        return BackendServer.ok(data);
    }

    @SuppressWarnings("unchecked")
    private static MockResponse token(BackendServer server, BackendServer.Call call) {
        if (isEmpty(call.params.get("app_id")) || isEmpty(call.params.get("cch_id"))) {
            return BackendServer.fail(400, "app_id and cch_id are required");
        }
        Set<String> tokens = (Set<String>) server.store.computeIfAbsent("tokens", k -> ConcurrentHashMap.newKeySet());
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.add(token);
        return BackendServer.ok(token);
    }

    /**
     * The dialling codes, or the one asked for with area_code.
     */
    private static MockResponse mobileAreaCodes(BackendServer.Call call) {
        String[][] codes = {{"+1", "United States"}, {"+44", "United Kingdom"}, {"+81", "Japan"}, {"+82", "Korea"}};
        String asked = call.params.get("area_code");
        java.util.List<Map<String, Object>> list = new java.util.ArrayList<>();
        for (String[] code : codes) {
            if (isEmpty(asked) || code[0].equals(asked)) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("area_code", code[0]);
                item.put("area_name", code[1]);
                list.add(item);
            }
        }
        return BackendServer.ok(single("list", list));
    }

    private static Map<String, Object> urls(String base, String[][] table) {
        Map<String, Object> urls = new LinkedHashMap<>();
        for (String[] entry : table) {
            urls.put(entry[0], base + entry[1]);
        }
        return urls;
    }

    private static Map<String, Object> single(String key, Object value) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put(key, value);
        return map;
    }
}
