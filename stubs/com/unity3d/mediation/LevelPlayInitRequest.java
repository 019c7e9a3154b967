/*
 * Carries only the app key and the optional user id that the builder collects, and nothing more.
 */
package com.unity3d.mediation;

/**
 * Stand-in for LevelPlay's init request: the app key and the user id.
 */
public class LevelPlayInitRequest {

    private final String appKey;
    private final String userId;

    private LevelPlayInitRequest(Builder builder) {
        this.appKey = builder.appKey;
        this.userId = builder.userId;
    }

    String getAppKey() {
        return appKey;
    }

    String getUserId() {
        return userId;
    }

    public static class Builder {
        private final String appKey;
        private String userId;

        public Builder(String appKey) {
            this.appKey = appKey;
        }

        public Builder withUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public LevelPlayInitRequest build() {
            return new LevelPlayInitRequest(this);
        }
    }
}
