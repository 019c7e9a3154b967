/*
 * Checks that calls with no module behind them answer through the callback with a fixed code and
 * message. App start, init and the test activity come from SdkTestSupport. Each check expects
 * exactly one result in the shared list and then clears it, so a result from one call cannot count
 * for the next assertion.
 */
package com.solrotra.sdk.oversea.na.api;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.solrotra.sdk.oversea.SdkTestSupport;
import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.share.model.RSShareContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Calls served by modules that a game adds and this repository does not hold (share, a channel's
 * custom view, Naver, topic push, Firebase): they answer "not supported".
 */
@RunWith(RobolectricTestRunner.class)
public class UnsupportedCallsTest extends SdkTestSupport {

    /**
     * Collects every RastarResult the calls under test deliver. assertResult empties it after each
     * check, so it should hold at most one entry at a time.
     */
    private final List<RastarResult> results = new ArrayList<>();

    @Test
    public void customViewWantsInitThenAChannelConfig() {
        startApp();
        RastarSDKProxy proxy = RastarSDKProxy.getInstance();
        proxy.openCustomView("notice", new Bundle(), results::add);
        // Before init, the custom view is refused with the init message rather than the channel
        // message, so the init check comes first.
        assertResult(400, "SDK Not initialize");

        assertEquals(1001, initSdk().code);
        proxy.openCustomView("notice", new Bundle(), results::add);
        assertResult(400, "API not supported in current channel");
    }

    @Test
    public void modulesOutsideThisRepositoryAnswerNotSupported() {
        startApp();
        assertEquals(1001, initSdk().code);
        RastarSDKProxy proxy = RastarSDKProxy.getInstance();

        proxy.share(activity, new RSShareContent(), "FACEBOOK", results::add);
        // Share's result may arrive after the call returns, so the test waits for it. The checks
        // below assert right after their calls.
        waitUntil(() -> !results.isEmpty());
        assertResult(3002, "Share platform FACEBOOK not supported");
        proxy.subscribePushTopic("LIVEOPS", "events", results::add);
        assertResult(400, "LIVEOPS-PUSH not supported");
        RastarSdkCore.getInstance().getFirebaseToken(results::add);
        assertResult(400, "SDK not initialized or Firebase is not supported");
        // The Naver calls deliver nothing to the callback: the country code reads as empty and the
        // list stays empty.
        proxy.setNaverCallback(results::add);
        proxy.startNaverHome(activity);
        assertEquals("", proxy.getNaverGameCountryCode(activity));
        assertEquals(0, results.size());
    }

    /**
     * Requires exactly one collected result with the given code and message, then clears the list
     * for the next call.
     */
    private void assertResult(int code, String msg) {
        assertEquals(1, results.size());
        assertEquals(code, results.get(0).code);
        assertEquals(msg, results.get(0).msg);
        results.clear();
    }
}
