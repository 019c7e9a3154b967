/*
 * Starts the app through SdkTestSupport and compares the core's state with what the packaged
 * assets and the game config declare. The first test builds the expected set of CORE channels by
 * reading every rsdk/rsdk_channel_config_ asset itself. A channel added to the assets is therefore
 * checked without changing the test. The second test reads ids through RastarSDKProxy after the
 * core has been initialized.
 */
package com.solrotra.sdk.oversea.na.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.util.Xml;

import com.appsflyer.AppsFlyerStandIn;
import com.solrotra.sdk.oversea.SdkTestSupport;
import com.solrotra.sdk.oversea.na.api.RastarSDKProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.Set;
import java.util.TreeSet;

/**
 * App start and the ids, as the game reaches them through RastarSDKProxy.
 */
@RunWith(RobolectricTestRunner.class)
public class RastarSdkCoreTest extends SdkTestSupport {

    @Test
    public void applicationCreateLoadsTheChannelConfigsAndReachesEveryCoreComponent() throws Exception {
        startApp();

        // Sets compare by content, so the order in which the core registers channels does not
        // matter. The TreeSet keeps failure messages sorted.
        Set<String> configured = new TreeSet<>();
        for (String file : app.getAssets().list("rsdk")) {
            if (file.startsWith("rsdk_channel_config_")) {
                configured.addAll(coreChannels("rsdk/" + file));
            }
        }
        // Guards against a vacuous pass when no config asset declares a CORE component.
        assertFalse(configured.isEmpty());
        assertEquals(configured, RastarSdkCore.getInstance().getComponentsByModule("CORE").keySet());
        for (String channel : configured) {
            // Each listed channel's CORE component must actually be creatable. The channel name
            // serves as the assert message.
            assertNotNull(channel, RSComponentFactory.createComponent(channel, "CORE"));
        }
        // The AppsFlyer CORE component started AppsFlyer with the game's dev key.
        assertEquals("ExampleGameDevKey123", AppsFlyerStandIn.getDevKey());
    }

    @Test
    public void idsAfterInitComeFromTheGameConfig() {
        startApp();
        initCore();

        RastarSDKProxy proxy = RastarSDKProxy.getInstance();
        assertEquals(gameConfig("app_id"), proxy.getAppID());
        assertEquals(gameConfig("cch_id"), proxy.getCCHID());
        assertEquals(gameConfig("md_id"), proxy.getMDID());
        assertEquals(gameConfig("app_key"), proxy.getAppKey());
        assertEquals("5.0.3", proxy.getSDKVersion());
        String deviceId = proxy.getSDKDeviceId();
        assertTrue(deviceId != null && !deviceId.isEmpty());
        // A second call must return the same id, so the device id stays stable across calls.
        assertEquals(deviceId, proxy.getSDKDeviceId());
    }

    private static Set<String> coreChannels(String asset) throws Exception {
        Set<String> channels = new TreeSet<>();
        try (InputStream in = org.robolectric.RuntimeEnvironment.getApplication().getAssets().open(asset)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            // Walks the pull events to the end of the document, collecting the channel attribute
            // of every comp tag whose module is CORE. Other tags and modules are skipped.
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type == XmlPullParser.START_TAG && "comp".equals(parser.getName())
                        && "CORE".equals(parser.getAttributeValue(null, "module"))) {
                    channels.add(parser.getAttributeValue(null, "channel"));
                }
            }
        }
        return channels;
    }
}
