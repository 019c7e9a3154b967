/*
 * Checks that the activity-result dispatcher hands a result only to the callback registered for
 * that request code, and that every request code from the offset enum is positive, at most 0xFFFF
 * and distinct. The setup clears the manager's static instance by reflection, so each test
 * registers callbacks into an empty manager.
 */
package com.solrotra.sdk.oversea.na.framework.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class RSCallbackManagerTest {

    /**
     * The JVM keeps the manager of an earlier test, with the callbacks the SDK registered there
     * (the permission settings one): start from none, as a new process does.
     */
    @Before
    public void newProcess() throws Exception {
        Field instance = RSCallbackManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The field is static, so the target object passed to set is null.
        instance.set(null, null);
    }

    @Test
    public void routesAResultToTheCallbackOfItsRequestCode() {
        // A one-element array lets the anonymous callback write a value the test can read back; 0
        // means the callback was never called.
        final int[] seen = {0};
        int serviceCenter = RSCallbackManagerImpl.RequestCodeOffset.RSServiceCenter.toRequestCode();
        int settings = RSCallbackManagerImpl.RequestCodeOffset.SettingPermission.toRequestCode();
        RSCallbackManager.getInstance().registerCallbackImpl(serviceCenter, new RSCallbackManagerImpl.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                seen[0] = resultCode;
                return true;
            }
        });

        // No callback is registered for the settings code, so the dispatcher answers false and the
        // service-center callback is not touched.
        assertFalse(RSCallbackManager.getInstance().onActivityResult(settings, Activity.RESULT_OK, null));
        assertEquals(0, seen[0]);
        // RESULT_CANCELED is 0, so the callback receives 7, and its true return becomes the
        // dispatcher's return.
        assertTrue(RSCallbackManager.getInstance().onActivityResult(serviceCenter, Activity.RESULT_CANCELED + 7, new Intent()));
        assertEquals(7, seen[0]);
    }

    @Test
    public void requestCodesAreDistinctAndFitSixteenBits() {
        Set<Integer> codes = new HashSet<>();
        for (RSCallbackManagerImpl.RequestCodeOffset offset : RSCallbackManagerImpl.RequestCodeOffset.values()) {
            int code = offset.toRequestCode();
            // 0xFFFF is the largest value that fits in 16 bits, and zero or negative codes fail
            // here too.
            assertTrue(code > 0 && code <= 0xFFFF);
            codes.add(code);
        }
        // The set drops duplicates, so a size equal to the enum count proves that no two offsets
        // map to the same code.
        assertEquals(RSCallbackManagerImpl.RequestCodeOffset.values().length, codes.size());
    }
}
