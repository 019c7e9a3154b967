package com.unity3d.mediation.rewarded;

/**
 * Stand-in for LevelPlay's reward: the name and amount that the placement gives.
 */
public class LevelPlayReward {

    private final String name;
    private final int amount;

    public LevelPlayReward(String name, int amount) {
        this.name = name;
        this.amount = amount;
    }

    public String getName() {
        return name;
    }

    public int getAmount() {
        return amount;
    }
}
