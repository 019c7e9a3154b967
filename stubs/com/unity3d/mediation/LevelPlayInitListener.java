package com.unity3d.mediation;

/**
 * Stand-in for LevelPlay's init listener.
 */
public interface LevelPlayInitListener {

    void onInitFailed(LevelPlayInitError error);

    void onInitSuccess(LevelPlayConfiguration configuration);
}
