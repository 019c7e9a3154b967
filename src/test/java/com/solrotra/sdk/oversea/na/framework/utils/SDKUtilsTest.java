/*
 * Checks SDKUtils helpers: encodeSpecial and decodeSpecial round-trip text with the app key from
 * RSProperties and give an empty string under another key, isNewVersion compares dotted versions
 * part by part, and encryptEmail masks the name part of an address.
 */
package com.solrotra.sdk.oversea.na.framework.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solrotra.sdk.oversea.na.core.RSProperties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SDKUtilsTest {

    @Test
    public void roundTripsThroughSdkUtilsWithTheAppKeyOnly() {
        RSProperties.getInstance().set("app_key", "test-app-key-0123");
        String data = "{\"uid\":\"42\",\"name\":\"Ünïcode ✓\",\"pad\":\"???>>>\"}";

        // Twenty rounds, so the round trip must hold for every output encodeSpecial gives, should
        // it differ from call to call.
        for (int i = 0; i < 20; i++) {
            String encoded = SDKUtils.encodeSpecial(data);
            // URL-safe and unpadded, as SDKUtils hands it out.
            assertFalse(encoded, encoded.matches(".*[=+/].*"));
            assertEquals(data, SDKUtils.decodeSpecial(encoded));
            // A wrong key yields an empty string, not an exception or other text.
            assertEquals("", SDKUtils.decodeSpecial(encoded, "another-key"));
        }
    }

    @Test
    public void aVersionIsNewerOnlyAtItsFirstLargerPart() {
        assertTrue(SDKUtils.isNewVersion("1.9", "2.0"));
        assertFalse(SDKUtils.isNewVersion("2.0", "1.9"));
        // With equal leading parts, the longer version counts as newer: 1.2 against 1.2.1.
        assertTrue(SDKUtils.isNewVersion("1.2", "1.2.1"));
    }

    @Test
    public void anEmailShowsTheFirstTwoCharactersOfItsName() {
        // An eight-character name keeps its first two characters and is followed by four
        // asterisks; the domain stays unchanged.
        assertEquals("pl****@example.com", SDKUtils.encryptEmail("player02@example.com"));
        // A four-character name also gets four asterisks, and the domain, which also starts with
        // "jo", is left as it is.
        assertEquals("jo****@jo.hn.com", SDKUtils.encryptEmail("john@jo.hn.com"));
        // Names of two characters or fewer come back unmasked.
        assertEquals("ab@example.com", SDKUtils.encryptEmail("ab@example.com"));
        assertEquals("a@example.com", SDKUtils.encryptEmail("a@example.com"));
    }
}
