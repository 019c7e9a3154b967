package com.solrotra.sdk.oversea.na.framework.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpecialCodecTest {

    private static final String KEY = "test-app-key-0123";

    @Test
    public void roundTripsUnpaddedTextWithItsKeyOnly() {
        String data = "{\"uid\":\"42\",\"name\":\"Ünïcode ✓\"}";
        String encoded = SpecialCodec.encode(data, KEY);
        // SDKUtils hands decode the standard alphabet without padding.
        String unpadded = encoded.replace("=", "");

        assertNotEquals(data, encoded);
        assertEquals(data, SpecialCodec.decode(unpadded, KEY));
        assertEquals("", SpecialCodec.decode(unpadded, "another-key"));
    }
}
