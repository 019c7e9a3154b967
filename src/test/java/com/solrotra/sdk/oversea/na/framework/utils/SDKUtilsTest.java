package com.solrotra.sdk.oversea.na.framework.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.solrotra.sdk.oversea.na.core.RSProperties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpecialCodecTest {

    @Test
    public void roundTripsThroughSdkUtilsWithTheAppKeyOnly() {
        RSProperties.getInstance().set("app_key", "test-app-key-0123");
        String data = "{\"uid\":\"42\",\"name\":\"Ünïcode ✓\",\"pad\":\"???>>>\"}";

        for (int i = 0; i < 20; i++) {
            String encoded = SDKUtils.encodeSpecial(data);
            // URL-safe and unpadded, as SDKUtils hands it out.
            assertFalse(encoded, encoded.matches(".*[=+/].*"));
            assertEquals(data, SDKUtils.decodeSpecial(encoded));
            assertEquals("", SDKUtils.decodeSpecial(encoded, "another-key"));
        }
    }
}
