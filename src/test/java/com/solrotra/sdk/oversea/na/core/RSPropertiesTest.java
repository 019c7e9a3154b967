package com.solrotra.sdk.oversea.na.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RSPropertiesTest {

    /**
     * A config key left out of the ini is set as null (md_id), and init's check must then see
     * the default; a value of another type also reads as the default.
     */
    @Test
    public void nullOrOtherTypeReadsAsDefault() {
        RSProperties properties = RSProperties.getInstance();
        properties.set("t_md_id", "m1");
        properties.set("t_md_id", (String) null);
        assertEquals("", properties.getString("t_md_id", ""));

        properties.set("t_company", 3);
        assertEquals(3, properties.getInt("t_company", 1));
        assertEquals("x", properties.getString("t_company", "x"));
        assertFalse(properties.getBoolean("t_company", false));
    }

    /**
     * Saved values come back for keys that memory lost; a value set after the save stays.
     */
    @Test
    public void loadRestoresSavedKeysAndKeepsNewerOnes() {
        Context context = RuntimeEnvironment.getApplication();
        RSProperties properties = RSProperties.getInstance();
        properties.set("t_app_id", "100");
        properties.set("t_area", true);
        properties.set("t_debug", false);
        properties.saveProperties(context);

        properties.set("t_app_id", (String) null);
        properties.set("t_debug", true);
        properties.loadProperties(context);

        assertEquals("100", properties.getString("t_app_id", ""));
        assertTrue(properties.getBoolean("t_area", false));
        assertTrue(properties.getBoolean("t_debug", false));
    }
}
