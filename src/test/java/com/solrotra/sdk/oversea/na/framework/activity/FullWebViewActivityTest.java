package com.solrotra.sdk.oversea.na.framework.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.solrotra.sdk.oversea.SdkTestSupport;
import com.solrotra.sdk.oversea.backend.WebEndpoints;
import com.solrotra.sdk.oversea.na.R;
import com.solrotra.sdk.oversea.na.api.RastarSDKProxy;
import com.solrotra.sdk.oversea.na.user.RastarSdkUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The service center, error report and gift pages open in FullWebViewActivity with a signed
 * URL, which the activity loads and the stand-in serves. The page's result, forwarded by the
 * game through the proxy, is taken by the SDK for the request it started and for no other.
 */
@RunWith(RobolectricTestRunner.class)
public class FullWebViewActivityTest extends SdkTestSupport {

    private int requestCode;

    @Test
    public void serviceCenterAndGiftPagesOfTheLoggedInAccount() throws Exception {
        startApp();
        assertEquals(1001, initSdk().code);
        RastarSDKProxy proxy = RastarSDKProxy.getInstance();
        proxy.openGiftDisplay(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());

        loginAsGuest();
        proxy.openServiceCenter(activity);
        String page = load(WebEndpoints.SERVICE_CENTER_PATH);
        assertEquals(RastarSdkUser.getInstance().getAccountInfo().getUinfo(), Uri.parse(page).getQueryParameter("uinfo"));
        assertTrue(fetch(page).contains("Service center"));

        proxy.openGiftDisplay(activity);
        page = load(WebEndpoints.GIFT_PATH);
        assertEquals("light", Uri.parse(page).getQueryParameter("theme"));
        assertTrue(fetch(page).contains("Gift center"));
    }

    @Test
    public void errorReportPageNeedsNoLogin() throws Exception {
        startApp();
        assertEquals(1001, initSdk().code);
        RastarSDKProxy.getInstance().openErrorReportPage(activity);
        String page = load(WebEndpoints.ERROR_REPORT_PATH);
        assertEquals(gameConfig("app_id"), Uri.parse(page).getQueryParameter("app_id"));
        assertTrue(fetch(page).contains("Report a problem"));
        assertTrue(RastarSDKProxy.getInstance().onActivityResult(requestCode, Activity.RESULT_OK, null));
        assertFalse(RastarSDKProxy.getInstance().onActivityResult(1, Activity.RESULT_OK, null));
    }

    /** Starts the FullWebViewActivity the SDK asked for and returns the URL its web view loads. */
    private String load(String path) {
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        requestCode = started.requestCode;
        Intent intent = started.intent;
        assertEquals(FullWebViewActivity.class.getName(), intent.getComponent().getClassName());
        String url = intent.getStringExtra("url");
        assertTrue(url, url.startsWith(backend.url(path) + "?"));
        FullWebViewActivity screen = Robolectric.buildActivity(FullWebViewActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(url, shadowOf((WebView) screen.findViewById(R.id.rastar_sdk_service_center_webview)).getLastLoadedUrl());
        return url;
    }

    /** What the stand-in serves at the URL (its sign checked against the game's app key). */
    private static String fetch(String url) throws Exception {
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertEquals(200, response.code());
            return response.body().string();
        }
    }
}
