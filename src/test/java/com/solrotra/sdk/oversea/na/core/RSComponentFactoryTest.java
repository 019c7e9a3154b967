package com.solrotra.sdk.oversea.na.core;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class RSComponentFactoryTest {

    private static final String PREFIX = RSComponentFactoryTest.class.getName() + "$";

    /**
     * A channel config as the assets carry it. Its modules are ones that no fan-out walks (the SDK casts every
     * CORE, AD, PAY, TRACK and API component it finds), since the registration outlives this test.
     */
    private static final String CONFIG = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
            + "<config>\n"
            + "  <version val=\"1.0.0\"/>\n"
            + "  <comp channel=\"TESTCH\" module=\"USER\" value=\"" + PREFIX + "SingletonComponent\" desc=\"user\"/>\n"
            + "  <comp channel=\"TESTCH\" module=\"BBS\" value=\"" + PREFIX + "PlainComponent\" desc=\"bbs\"/>\n"
            + "  <comp channel=\"TESTCH\" module=\"SHARE\" value=\"" + PREFIX + "Missing\" desc=\"share\"/>\n"
            + "</config>\n";

    /** Private class, private constructor, static getInstance: the singleton components' shape. */
    private static final class SingletonComponent {
        private static final SingletonComponent INSTANCE = new SingletonComponent();

        private SingletonComponent() {
        }

        static SingletonComponent getInstance() {
            return INSTANCE;
        }
    }

    private static final class PlainComponent {
        private PlainComponent() {
        }
    }

    /** Releases the core, so that the next test's app start loads the real channel configs. */
    @After
    public void releaseCore() {
        RastarSdkCore.getInstance().dispose();
    }

    @Test
    public void createsTheConfiguredClassOrNull() throws Exception {
        ModuleConfig config = ModuleConfigParser.parse(
                new ByteArrayInputStream(CONFIG.getBytes(StandardCharsets.UTF_8)));
        RastarSdkCore.getInstance().updateSupportedComponent(config.getSupportedComponents());

        assertSame(SingletonComponent.getInstance(), RSComponentFactory.createComponent("TESTCH", "USER"));

        Object plain = RSComponentFactory.createComponent("TESTCH", "BBS");
        assertTrue(plain instanceof PlainComponent);
        assertNotSame(plain, RSComponentFactory.createComponent("TESTCH", "BBS"));

        assertNull(RSComponentFactory.createComponent("TESTCH", "SHARE"));
        assertNull(RSComponentFactory.createComponent("TESTCH", "PUSH"));
        assertNull(RSComponentFactory.createComponent("OTHER", "USER"));
    }
}
