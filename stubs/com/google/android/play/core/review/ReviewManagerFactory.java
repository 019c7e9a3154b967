package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Play In-App Review's ReviewManagerFactory: the Play Store on this device grants a
 * review flow for the app, and launching it completes once the user has left the review card. As
 * with the real API, the app is not told whether a review was written. A ReviewInfo can be
 * launched once; launching it again fails.
 */
public final class ReviewManagerFactory {
    private ReviewManagerFactory() {
    }

    public static ReviewManager create(Context context) {
        final String packageName = context.getPackageName();
        return new ReviewManager() {
            @Override
            public Task<ReviewInfo> requestReviewFlow() {
                return Tasks.forResult(new ReviewInfo(packageName));
            }

            @Override
            public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
                if (reviewInfo == null || reviewInfo.launched || !packageName.equals(reviewInfo.packageName)) {
                    return Tasks.forException(new IllegalStateException("Invalid ReviewInfo: request a new review flow."));
                }
                reviewInfo.launched = true;
                return Tasks.forResult(null);
            }
        };
    }
}
