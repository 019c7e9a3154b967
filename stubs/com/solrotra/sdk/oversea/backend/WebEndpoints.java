package com.solrotra.sdk.oversea.backend;

import static com.solrotra.sdk.oversea.backend.BackendServer.isEmpty;

import java.util.Map;

import okhttp3.mockwebserver.MockResponse;

/**
 * Stand-in for the SDK's web pages that FullWebViewActivity shows: the service center and the gift
 * center of the logged-in account (named by its access_token and uinfo, as {@link UserEndpoints}
 * gave them), and the error report page of the device. Each URL comes signed by the SDK (the
 * router checks the sign when the store holds the app key); the account pages' "theme" is added
 * after signing. The pages close through the activity's "webUtils" bridge.
 */
public final class WebEndpoints {

    public static final String SERVICE_CENTER_PATH = "/service/html/service.html";
    public static final String GIFT_PATH = "/gift-exchange/index.html";
    public static final String ERROR_REPORT_PATH = "/error-report/index.html";

    private static final String CLOSE = "<button onclick=\"webUtils.enClose()\">Close</button>";

    private WebEndpoints() {
    }

    public static void register(final BackendServer backend) {
        backend.handle(SERVICE_CENTER_PATH, call -> accountPage(backend, call.params, "Service center", "How can we help you?"), "theme");
        backend.handle(GIFT_PATH, call -> accountPage(backend, call.params, "Gift center", "Enter a gift code to claim its reward."), "theme");
        backend.handle(ERROR_REPORT_PATH, new BackendServer.Endpoint() {
            @Override
            public MockResponse answer(BackendServer.Call call) {
                Map<String, String> p = call.params;
                if (isEmpty(p.get("sign")) || isEmpty(p.get("app_id")) || isEmpty(p.get("device_id"))) {
                    return FreezeEndpoints.html(400, "Report a problem", "<p>The page was opened without the app's parameters.</p>");
                }
                return FreezeEndpoints.html(200, "Report a problem", "<p>Tell us what went wrong on "
                        + FreezeEndpoints.escape(p.get("device_model")) + " (" + FreezeEndpoints.escape(p.get("os")) + " "
                        + FreezeEndpoints.escape(p.get("os_ver")) + ", SDK " + FreezeEndpoints.escape(p.get("sdk_ver")) + ").</p>" + CLOSE);
            }
        });
    }

    private static MockResponse accountPage(BackendServer backend, Map<String, String> p, String title, String text) {
        UserEndpoints.Account account = UserEndpoints.accountByUinfo(backend, String.valueOf(p.get("uinfo")));
        if (isEmpty(p.get("sign")) || null == account || !account.accessToken.equals(p.get("access_token"))) {
            return FreezeEndpoints.html(403, title, "<p>Please login again.</p>" + CLOSE);
        }
        return FreezeEndpoints.html(200, title, "<p>" + FreezeEndpoints.escape(account.uname) + ": " + text + "</p>" + CLOSE);
    }
}
