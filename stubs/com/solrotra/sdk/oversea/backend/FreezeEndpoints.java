package com.solrotra.sdk.oversea.backend;

import static com.solrotra.sdk.oversea.backend.BackendServer.isEmpty;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.mockwebserver.MockResponse;

/**
 * Stand-in for the SDK's account freezing (what a game calls "delete my account"): the deletion
 * page that DeleteAccountActivity shows and the freeze endpoint. The page does the freezing
 * itself: it has the SDK sign its parameters (RaStarWeb.getSDKParamsSign), posts them to the freeze
 * endpoint, then tells the SDK it is done (RaStarWeb.finishDeleteAccount).
 * Accounts are those of {@link UserEndpoints}, found by uinfo; the frozen ones are kept in
 * {@link BackendServer#store} under "freeze.frozen" (uid to the time it was frozen).
 */
public final class FreezeEndpoints {

    public static final String PAGE_PATH = "/logouts/protocol.html";
    public static final String FREEZE_PATH = "/v1/freeze/freeze-user";

    private FreezeEndpoints() {
    }

    public static void register(final BackendServer backend) {
        backend.store.put("freeze.frozen", new ConcurrentHashMap<String, Long>());
        backend.handle(PAGE_PATH, call -> page(backend, call.params));
        backend.handle(FREEZE_PATH, call -> freeze(backend, call.params));
    }

    /** Whether the account of this uinfo is frozen. */
    public static boolean isFrozen(BackendServer backend, String uinfo) {
        UserEndpoints.Account account = UserEndpoints.accountByUinfo(backend, uinfo);
        return null != account && frozen(backend).containsKey(account.uid);
    }

    /**
     * The deletion page of the logged-in account named by uinfo. Its script signs the page's own
     * query through the SDK and posts it to the freeze endpoint.
     */
    private static MockResponse page(BackendServer backend, Map<String, String> p) {
        UserEndpoints.Account account = UserEndpoints.accountByUinfo(backend, String.valueOf(p.get("uinfo")));
        if (null == account) {
            return html(403, "Account deletion", "<p>Please login again.</p>");
        }
        String body = "<p>Delete the account " + escape(account.uname) + "? It is frozen now and removed later.</p>"
                + "<button onclick=\"RaStarWeb.cancelDeleteAccount()\">Cancel</button>"
                + "<button onclick=\"freeze()\">Delete</button>"
                + "<script>function freeze(){var q={};new URLSearchParams(location.search).forEach(function(v,k){q[k]=v;});"
                + "q.sign=RaStarWeb.getSDKParamsSign(JSON.stringify(q));"
                + "fetch('" + FREEZE_PATH + "',{method:'POST',headers:{'Content-Type':'application/x-www-form-urlencoded'},"
                + "body:new URLSearchParams(q).toString()}).then(function(r){return r.json();}).then(function(j){"
                + "if(j.code==200){RaStarWeb.finishDeleteAccount();}else{alert(j.msg);}});}</script>";
        return html(200, "Account deletion", body);
    }

    /** Freezes the account of the signed request's uinfo. */
    private static MockResponse freeze(BackendServer backend, Map<String, String> p) {
        if (isEmpty(p.get("sign"))) {
            return BackendServer.fail(400, "sign is required");
        }
        UserEndpoints.Account account = UserEndpoints.accountByUinfo(backend, String.valueOf(p.get("uinfo")));
        if (null == account) {
            return BackendServer.fail(1003, "Please login again");
        }
        if (null != frozen(backend).putIfAbsent(account.uid, System.currentTimeMillis())) {
            return BackendServer.fail(2901, "The account is already frozen");
        }
        return BackendServer.ok(state(backend, account));
    }

    private static Map<String, Object> state(BackendServer backend, UserEndpoints.Account account) {
        Map<String, Object> state = new LinkedHashMap<>();
        state.put("uid", account.uid);
        state.put("freeze_state", frozen(backend).containsKey(account.uid) ? 1 : 0);
        return state;
    }

    static MockResponse html(int status, String title, String body) {
        return new MockResponse().setResponseCode(status)
                .setHeader("Content-Type", "text/html; charset=utf-8")
                .setBody("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>"
                        + body + "</body></html>");
    }

    static String escape(String text) {
        return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Long> frozen(BackendServer backend) {
        return (Map<String, Long>) backend.store.get("freeze.frozen");
    }
}
