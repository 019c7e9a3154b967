package com.solrotra.sdk.oversea.google.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solrotra.sdk.oversea.google.GoogleTestSupport;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.api.RastarSDKProxy;
import com.solrotra.sdk.oversea.na.core.RastarSdkCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

/**
 * What the GOOGLE CORE answers once init has started it: showGoogleReviewFlow through Play's
 * in-app review, and whether Google Play services are usable.
 */
@RunWith(RobolectricTestRunner.class)
public class RSGGCoreTest extends GoogleTestSupport {

    @Test
    public void reviewFlowIsShownAndEnds() {
        initEn();
        final AtomicReference<RastarResult> answer = new AtomicReference<>();
        RastarSDKProxy.getInstance().showGoogleReviewFlow(answer::set);
        assertEquals(200, await(answer).code);
    }

    @Test
    public void playServicesAreAvailable() {
        initEn();
        assertTrue(RastarSdkCore.getInstance().isGooglePlayServiceAvailable(activity));
    }
}
