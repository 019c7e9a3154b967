package com.unity3d.mediation;

/**
 * Stand-in for the configuration LevelPlay's init answers with: what the service set up for this app.
 */
public class LevelPlayConfiguration {

    private final String appKey;
    private final String userId;
    private final boolean testSuiteEnabled;

    LevelPlayConfiguration(String appKey, String userId, boolean testSuiteEnabled) {
        this.appKey = appKey;
        this.userId = userId;
        this.testSuiteEnabled = testSuiteEnabled;
    }

    @Override
    public String toString() {
        return "LevelPlayConfiguration{appKey='" + appKey + "', userId='" + userId + "', testSuiteEnabled="
                + testSuiteEnabled + "}";
    }
}
