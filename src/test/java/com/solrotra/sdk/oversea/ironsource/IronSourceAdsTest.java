package com.solrotra.sdk.oversea.ironsource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;

import com.solrotra.sdk.oversea.SdkTestSupport;
import com.solrotra.sdk.oversea.na.ad.RSBannerAdListener;
import com.solrotra.sdk.oversea.na.ad.RSInterstitialAdListener;
import com.solrotra.sdk.oversea.na.ad.RSRewardedAdListener;
import com.solrotra.sdk.oversea.na.api.RastarSDKProxy;
import com.unity3d.mediation.LevelPlayStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The game's ad calls through RastarSDKProxy, reaching LevelPlay through the IRONSOURCE AD component once init
 * has started LevelPlay with the game's app key. Ad unit ids differ per test, because the ad manager keeps the first
 * listener of each unit for the process.
 */
@RunWith(RobolectricTestRunner.class)
public class IronSourceAdsTest extends SdkTestSupport {

    /**
     * A copy-on-write list, since callbacks may add events while the test thread iterates it in
     * waitUntil conditions and streams.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private RastarSDKProxy proxy;

    @Before
    public void startSdk() {
        LevelPlayStandIn.reset();
        startApp();
        initCore();
        waitUntil(LevelPlayStandIn::isInitialized);
        // The key is looked up by name at runtime because the string lives in the app's resources,
        // not in an R class this test imports.
        assertEquals(app.getString(app.getResources().getIdentifier("rastar_ironsource_app_key", "string",
                app.getPackageName())), LevelPlayStandIn.getAppKey());
        proxy = RastarSDKProxy.getInstance();
    }

    @Test
    public void interstitialAndRewardedLoadShowRewardAndCap() {
        assertFalse(proxy.isInterstitialAdReady("is-unit-1"));
        proxy.loadInterstitialAd("is-unit-1", new Recorder("is"));
        waitUntil(() -> events.contains("is loaded is-unit-1"));
        assertTrue(proxy.isInterstitialAdReady("is-unit-1"));
        proxy.showInterstitialAd(activity, "is-unit-1", "Main_Menu");
        waitUntil(() -> events.contains("is closed is-unit-1 Main_Menu"));
        assertTrue(events.contains("is displayed is-unit-1 Main_Menu"));
        // Showing uses up the loaded interstitial: the unit reports not ready right after the
        // close.
        assertFalse(proxy.isInterstitialAdReady("is-unit-1"));

        // The dashboard allows one rewarded show per session on this placement.
        LevelPlayStandIn.setPlacement("Level_Complete", "Coins", 50, 1);
        assertFalse(proxy.isRewardedAdReady("rv-unit-1"));
        proxy.LoadRewardedAd("rv-unit-1", new Recorder("rv"));
        waitUntil(() -> events.contains("rv loaded rv-unit-1"));
        assertTrue(proxy.isRewardedAdReady("rv-unit-1"));
        assertFalse(proxy.isRewardedVideoPlacementCapped("Level_Complete"));
        proxy.showRewardedVideo(activity, "rv-unit-1", "Level_Complete");
        waitUntil(() -> events.contains("rv closed rv-unit-1 Level_Complete"));
        // The reward name and amount come from setPlacement: Coins and 50.
        assertTrue(events.contains("rv rewarded rv-unit-1 Level_Complete Coins 50"));
        // The single show used up the cap of 1 set above; capping is per placement, so Main_Menu
        // stays uncapped.
        assertTrue(proxy.isRewardedVideoPlacementCapped("Level_Complete"));
        assertFalse(proxy.isInterstitialPlacementCapped("Main_Menu"));

        // Shown again on the capped placement: refused with 524, the reward is not given twice.
        proxy.LoadRewardedAd("rv-unit-1", null);
        // The reload passes no listener, yet the Recorder from the first load sees a second loaded
        // event, because the ad manager keeps the first listener of each unit.
        waitUntil(() -> events.stream().filter("rv loaded rv-unit-1"::equals).count() == 2);
        proxy.showRewardedVideo(activity, "rv-unit-1", "Level_Complete");
        // Checked with no wait, so the refusal on the capped placement is expected to reach the
        // listener during showRewardedVideo itself.
        assertTrue(events.contains("rv display failed rv-unit-1 524"));
        // Exactly one rewarded event in all, from the first show.
        assertEquals(1, events.stream().filter(e -> e.startsWith("rv rewarded")).count());
    }

    @Test
    public void bannerLoadsIntoItsViewAndTheIntegrationToolsSeeTheAdapters() throws Exception {
        // The banner view is a FrameLayout here; the load puts the ad inside it as a single child,
        // which destroyBannerView removes.
        View banner = proxy.createBannerView(activity, "bn-unit-1", "Bottom_Banner");
        proxy.loadBannerAd(banner, new RSBannerAdListener() {
            @Override
            public void onAdLoaded(String adUnitId, String placementName) {
                events.add("bn loaded " + adUnitId + " " + placementName);
            }

            @Override
            public void onAdLoadFailed(String adUnitId, int errorCode, String message) {
                events.add("bn failed " + adUnitId + " " + errorCode);
            }
        });
        waitUntil(() -> events.contains("bn loaded bn-unit-1 Bottom_Banner"));
        assertEquals(1, ((FrameLayout) banner).getChildCount());
        proxy.destroyBannerView(banner);
        assertEquals(0, ((FrameLayout) banner).getChildCount());

        // The three adapter cores passed the game's settings to LevelPlay at init.
        assertEquals("false", LevelPlayStandIn.getMetaData("AdMob_TFCD"));
        assertEquals("true", LevelPlayStandIn.getMetaData("AdMob_TFUA"));
        assertEquals("MAX_AD_CONTENT_RATING_T", LevelPlayStandIn.getMetaData("AdMob_MaxContentRating"));
        assertEquals("ALL", LevelPlayStandIn.getMetaData("Facebook_IS_CacheFlag"));
        assertEquals("0", LevelPlayStandIn.getMetaData("Pangle_COPPA"));
        // validateIntegration is expected to log, under the LevelPlay tag, a line with the app key
        // followed by " - VERIFIED".
        proxy.validateIntegration(activity);
        assertTrue(ShadowLog.getLogsForTag("LevelPlay").stream()
                .anyMatch(log -> log.msg.contains(LevelPlayStandIn.getAppKey() + " - VERIFIED")));
        // The example game turns the test suite on (rastar_ironsource_is_test_suite).
        proxy.launchTestSuite(activity);
        assertTrue(LevelPlayStandIn.isTestSuiteLaunched());
    }

    /** Records the callbacks of an interstitial ("is") or rewarded ("rv") ad as events. */
    private class Recorder implements RSInterstitialAdListener, RSRewardedAdListener {
        /**
         * Prefix of every event string, "is" or "rv", so one Recorder class serves both listener
         * interfaces while their events stay apart.
         */
        private final String kind;

        Recorder(String kind) {
            this.kind = kind;
        }

        @Override
        public void onAdLoaded(String adUnitId, String placementName) {
            // Loaded events omit the placement, so tests match them by kind, "loaded" and unit
            // only.
            events.add(kind + " loaded " + adUnitId);
        }

        @Override
        public void onAdLoadFailed(String adUnitId, int errorCode, String message) {
            events.add(kind + " load failed " + adUnitId + " " + errorCode);
        }

        @Override
        public void onAdDisplayed(String adUnitId, String placementName) {
            events.add(kind + " displayed " + adUnitId + " " + placementName);
        }

        @Override
        public void onAdDisplayFailed(String adUnitId, int errorCode, String message) {
            // Display failures record the error code, such as 524 for the capped placement, but
            // not the message.
            events.add(kind + " display failed " + adUnitId + " " + errorCode);
        }

        /**
         * Clicks are not recorded.
         */
        @Override
        public void onAdClicked(String adUnitId, String placementName) {
        }

        @Override
        public void onAdRewarded(String adUnitId, String placementName, String rewardName, int rewardAmount) {
            events.add(kind + " rewarded " + adUnitId + " " + placementName + " " + rewardName + " " + rewardAmount);
        }

        @Override
        public void onAdClosed(String adUnitId, String placementName) {
            events.add(kind + " closed " + adUnitId + " " + placementName);
        }

        /**
         * Info changes are not recorded either.
         */
        @Override
        public void onAdInfoChanged(String adUnitId, String placementName) {
        }
    }
}
