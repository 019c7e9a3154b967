package com.unity3d.mediation.rewarded;

import com.unity3d.mediation.LevelPlayAdInfo;
import com.unity3d.mediation.LevelPlayFullscreenAd;
import com.unity3d.mediation.LevelPlayStandIn;

/**
 * Stand-in for LevelPlay's rewarded ad of one ad unit, loaded and shown as {@link LevelPlayFullscreenAd} says;
 * played through, it is displayed, rewarded with the placement's reward, then closed.
 */
public class LevelPlayRewardedAd extends LevelPlayFullscreenAd<LevelPlayRewardedAdListener> {

    public LevelPlayRewardedAd(String adUnitId) {
        super(adUnitId, "DefaultRewardedVideo");
    }

    @Override
    protected void playedThrough(LevelPlayRewardedAdListener listener, String placement, LevelPlayAdInfo info) {
        listener.onAdRewarded(new LevelPlayReward(LevelPlayStandIn.rewardName(placement),
                LevelPlayStandIn.rewardAmount(placement)), info);
    }
}
