/*
 * Checks getGameQueueUpConfig against the game_queue_up value the test backend holds. With the
 * value true, the call answers 9005 with open_state 1, and setting it to false makes the next call
 * answer 9004, so the server is asked again. With the value never set, init data turns the switch
 * off: 9004 comes back and no request reaches QUEUE_UP_PATH.
 */
package com.solrotra.sdk.oversea.na.user;

import static org.junit.Assert.assertEquals;

import com.solrotra.sdk.oversea.SdkTestSupport;
import com.solrotra.sdk.oversea.backend.QueueUpEndpoints;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.api.RastarSDKProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The game queue-up switch, 9005 on and 9004 off.
 */
@RunWith(RobolectricTestRunner.class)
public class GameQueueUpTest extends SdkTestSupport {

    @Test
    public void switchOnInTheInitDataIsAskedOfTheServer() {
        backend.store.put("game_queue_up", true);
        startApp();
        assertEquals(1001, initSdk().code);

        RastarResult on = queueUpConfig();
        assertEquals(9005, on.code);
        assertEquals("{\"open_state\":1}", on.data);
        backend.store.put("game_queue_up", false);
        assertEquals(9004, queueUpConfig().code);
    }

    @Test
    public void switchOffInTheInitDataAnswers9004WithoutARequest() {
        startApp();
        assertEquals(1001, initSdk().code);

        assertEquals(9004, queueUpConfig().code);
        assertEquals(0, backend.calls.stream().filter(c -> c.path.equals(QueueUpEndpoints.QUEUE_UP_PATH)).count());
    }

    private RastarResult queueUpConfig() {
        final AtomicReference<RastarResult> result = new AtomicReference<>();
        RastarSDKProxy.getInstance().getGameQueueUpConfig(new RastarCallback() {
            @Override
            public void onResult(RastarResult r) {
                // compareAndSet keeps only the first result, so a later callback cannot replace
                // the value await returns.
                result.compareAndSet(null, r);
            }
        });
        return await(result);
    }
}
