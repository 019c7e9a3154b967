/*
 * Tests the account-deletion screen that openFreezeAccountPage opens. The first test checks that
 * nothing starts before login. After a guest login it builds DeleteAccountActivity from the
 * started intent and reads the URL its WebView loaded. It then acts as the page script: it signs
 * the page's query through the RaStarWeb bridge, posts it to the freeze path with OkHttp and calls
 * finishDeleteAccount. The second test feeds the WebViewClient an offline error and then
 * page-finished, and checks the error view stays shown. The call helper invokes bridge methods by
 * reflection.
 */
package com.solrotra.sdk.oversea.na.user.delete;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.solrotra.sdk.oversea.SdkTestSupport;
import com.solrotra.sdk.oversea.backend.FreezeEndpoints;
import com.solrotra.sdk.oversea.na.R;
import com.solrotra.sdk.oversea.na.api.RastarSDKProxy;
import com.solrotra.sdk.oversea.na.user.RastarSdkUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * openFreezeAccountPage shows the stand-in's deletion page in DeleteAccountActivity; the page,
 * played here as its script runs, has the SDK sign its request, freezes the account and ends the
 * screen, which logs the account out.
 */
@RunWith(RobolectricTestRunner.class)
public class DeleteAccountActivityTest extends SdkTestSupport {

    @Test
    public void deletionPageFreezesTheLoggedInAccount() throws Exception {
        startApp();
        assertEquals(1001, initSdk().code);
        RastarSDKProxy proxy = RastarSDKProxy.getInstance();
        proxy.openFreezeAccountPage(activity);
        // Before login, no screen is started.
        assertNull(shadowOf(activity).getNextStartedActivity());

        loginAsGuest();
        // uinfo is captured before the screen opens so the page URL and the freeze check can be
        // tied to this account.
        String uinfo = RastarSdkUser.getInstance().getAccountInfo().getUinfo();
        proxy.openFreezeAccountPage(activity);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(DeleteAccountActivity.class.getName(), intent.getComponent().getClassName());
        DeleteAccountActivity screen = Robolectric.buildActivity(DeleteAccountActivity.class, intent).setup().get();
        WebView webView = screen.findViewById(R.id.rastar_sdk_delete_account_webview);
        Uri page = Uri.parse(shadowOf(webView).getLastLoadedUrl());
        // Clearing the query leaves the page's base URL, which must equal the backend's PAGE_PATH;
        // uinfo travels in the query.
        assertEquals(backend.url(FreezeEndpoints.PAGE_PATH), page.buildUpon().clearQuery().build().toString());
        assertEquals(uinfo, page.getQueryParameter("uinfo"));

        // The page's script: sign its own query through the bridge, post it, then finish.
        Object bridge = shadowOf(webView).getJavascriptInterface("RaStarWeb");
        // LinkedHashMap keeps the query's parameter order, both in the JSON handed to the bridge
        // and in the form posted afterwards.
        Map<String, String> query = new LinkedHashMap<>();
        for (String name : page.getQueryParameterNames()) {
            query.put(name, page.getQueryParameter(name));
        }
        // The bridge signs the JSON of the other query parameters, and the sign is added to the
        // map only after it is computed.
        query.put("sign", (String) call(bridge, "getSDKParamsSign", new Gson().toJson(query)));
        FormBody.Builder form = new FormBody.Builder();
        query.forEach(form::add);
        Request post = new Request.Builder().url(backend.url(FreezeEndpoints.FREEZE_PATH)).post(form.build()).build();
        // try-with-resources closes the response; code 200 in its JSON body shows the backend
        // accepted the freeze.
        try (Response response = new OkHttpClient().newCall(post).execute()) {
            assertEquals(200, new Gson().fromJson(response.body().string(), JsonObject.class).get("code").getAsInt());
        }
        assertTrue(FreezeEndpoints.isFrozen(backend, uinfo));

        call(bridge, "finishDeleteAccount");
        // Idling the main looper runs the work posted by finishDeleteAccount before the finishing
        // state, the result code and the login state are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertFalse(RastarSdkUser.getInstance().hadLogin());
    }

    @Test
    public void pageThatFailedOfflineLeavesTheErrorViewShown() {
        startApp();
        assertEquals(1001, initSdk().code);
        loginAsGuest();
        RastarSDKProxy.getInstance().openFreezeAccountPage(activity);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        DeleteAccountActivity screen = Robolectric.buildActivity(DeleteAccountActivity.class, intent).setup().get();
        WebView webView = screen.findViewById(R.id.rastar_sdk_delete_account_webview);
        String url = shadowOf(webView).getLastLoadedUrl();
        // What WebView calls when the device is offline: the error, then the page finished.
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // The error is delivered before onPageFinished, and the test checks that the finished
        // callback does not hide the error view again.
        client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_INTERNET_DISCONNECTED", url);
        client.onPageFinished(webView, url);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rastar_sdk_tv_delete_account_error).getVisibility());
        assertEquals(View.INVISIBLE, webView.getVisibility());
    }

    private static Object call(Object bridge, String name, String... args) throws Exception {
        // Every parameter is typed String, one per argument, so a call with no args looks up a
        // no-argument method such as finishDeleteAccount.
        Class<?>[] types = new Class<?>[args.length];
        java.util.Arrays.fill(types, String.class);
        Method method = bridge.getClass().getMethod(name, types);
        // setAccessible lets the reflective call reach a public method even when the bridge's
        // class itself is not public.
        method.setAccessible(true);
        return method.invoke(bridge, (Object[]) args);
    }
}
