package com.solrotra.sdk.oversea.na.pay.analyze;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.solrotra.sdk.oversea.SdkTestSupport;
import com.solrotra.sdk.oversea.na.framework.utils.InternalAPI;
import com.solrotra.sdk.oversea.na.framework.utils.SDKUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * The order bill queue: a paid order is queried at the pay server at each check until the server
 * settles it, or, when the server does not know it, dropped after its sixth query.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderBillQueueTest extends SdkTestSupport {

    /**
     * Each test is a new launch of the game, but the JVM keeps the queue of an earlier test, with
     * the storage of that test's app: start from none, as a new process does.
     */
    @Before
    public void newProcess() throws Exception {
        Field instance = OrderBillQueue.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void orderUnknownToTheServerIsQueriedAtEachCheckAndDroppedAfterTheSixth() {
        startApp();
        initCore();
        // The check that init schedules runs first, with the queue still empty.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        InternalAPI.addPaySuccessOrderId("RS404");
        waitUntil(() -> storedQueue().contains("RS404"));
        for (int check = 1; check <= 6; check++) {
            final int queries = check;
            InternalAPI.queryOrderStatus();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            // One query per check: a check that queried twice, or a check from elsewhere, fails here.
            waitUntil(() -> queries() >= queries);
            assertEquals(queries, queries());
        }
        waitUntil(() -> !storedQueue().contains("RS404"));
    }

    private long queries() {
        return backend.calls.stream()
                .filter(call -> "/order-info/".equals(call.path) && "RS404".equals(call.params.get("order_no")))
                .count();
    }

    private String storedQueue() {
        String stored = app.getSharedPreferences("rs_order_bill_data", Context.MODE_PRIVATE).getString("rs_order_bill", "");
        return stored.isEmpty() ? "" : SDKUtils.decodeSpecial(stored);
    }
}
