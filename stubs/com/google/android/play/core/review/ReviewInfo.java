package com.google.android.play.core.review;

/**
 * Stand-in for Play In-App Review's ReviewInfo: the Play Store's permission to show one review
 * flow to this app.
 */
public final class ReviewInfo {
    final String packageName;
    boolean launched;

    ReviewInfo(String packageName) {
        this.packageName = packageName;
    }
}
