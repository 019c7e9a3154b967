package com.unity3d.mediation.rewarded;

import com.unity3d.mediation.LevelPlayAdInfo;
import com.unity3d.mediation.LevelPlayFullscreenAdListener;

/**
 * Stand-in for LevelPlay's rewarded ad listener: the callbacks of {@link LevelPlayFullscreenAdListener} and the
 * reward.
 */
public interface LevelPlayRewardedAdListener extends LevelPlayFullscreenAdListener {

    void onAdRewarded(LevelPlayReward reward, LevelPlayAdInfo adInfo);
}
