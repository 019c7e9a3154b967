package com.unity3d.mediation;

/**
 * Stand-in for LevelPlay's ad info: the ad unit and the placement an event is about.
 */
public class LevelPlayAdInfo {

    private final String adUnitId;
    private final String placementName;

    public LevelPlayAdInfo(String adUnitId, String placementName) {
        this.adUnitId = adUnitId;
        this.placementName = placementName;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getPlacementName() {
        return placementName;
    }
}
