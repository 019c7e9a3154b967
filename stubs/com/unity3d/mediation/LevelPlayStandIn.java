package com.unity3d.mediation;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The ad service's side of the LevelPlay stand-in (not part of the real library): the dashboard settings of the
 * placements (reward and capping, set by a test or the example, as a developer does on the dashboard), and what
 * the app told the service (app key, user ids, metadata, shows per placement, test suite opened). An ad unit the
 * app names always has fill.
 */
public final class LevelPlayStandIn {

    /** The reward a rewarded placement gives when the dashboard sets none. */
    public static final String DEFAULT_REWARD_NAME = "Virtual Item";

    static final Map<String, Placement> placements = new HashMap<>();
    static final Map<String, Integer> shows = new HashMap<>();
    static final Map<String, String> metaData = new LinkedHashMap<>();
    static String appKey;
    static String userId;
    static String dynamicUserId;
    static boolean initialized;
    static boolean testSuiteLaunched;

    private LevelPlayStandIn() {
    }

    /**
     * Sets a placement on the dashboard: the reward it gives, and how many shows a session allows (0: no cap).
     */
    public static synchronized void setPlacement(String placementName, String rewardName, int rewardAmount,
                                                 int showsPerSession) {
        placements.put(placementName, new Placement(rewardName, rewardAmount, showsPerSession));
    }

    public static synchronized String getAppKey() {
        return appKey;
    }

    public static synchronized String getDynamicUserId() {
        return dynamicUserId;
    }

    public static synchronized String getMetaData(String key) {
        return metaData.get(key);
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }

    public static synchronized boolean isTestSuiteLaunched() {
        return testSuiteLaunched;
    }

    /** Forgets the dashboard, the session and everything the app sent. */
    public static synchronized void reset() {
        placements.clear();
        shows.clear();
        metaData.clear();
        appKey = null;
        userId = null;
        dynamicUserId = null;
        initialized = false;
        testSuiteLaunched = false;
    }

    /** Whether the placement used up its shows for this session (the service's answer to isPlacementCapped). */
    public static synchronized boolean isCapped(String placementName) {
        Placement placement = placements.get(placementName);
        if (placement == null || placement.showsPerSession <= 0) {
            return false;
        }
        Integer count = shows.get(placementName);
        return count != null && count >= placement.showsPerSession;
    }

    /** Counts a show of the placement; an ad being shown calls it. */
    public static synchronized void countShow(String placementName) {
        Integer count = shows.get(placementName);
        shows.put(placementName, count == null ? 1 : count + 1);
    }

    /** The name of the reward that the placement gives. */
    public static synchronized String rewardName(String placementName) {
        Placement placement = placements.get(placementName);
        return placement != null ? placement.rewardName : DEFAULT_REWARD_NAME;
    }

    /** The amount of the reward that the placement gives (1 when the dashboard sets none). */
    public static synchronized int rewardAmount(String placementName) {
        Placement placement = placements.get(placementName);
        return placement != null ? placement.rewardAmount : 1;
    }

    static final class Placement {
        final String rewardName;
        final int rewardAmount;
        final int showsPerSession;

        Placement(String rewardName, int rewardAmount, int showsPerSession) {
            this.rewardName = rewardName;
            this.rewardAmount = rewardAmount;
            this.showsPerSession = showsPerSession;
        }
    }
}
