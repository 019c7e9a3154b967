package com.solrotra.sdk.oversea.google.pay;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.core.RSAbsCore;
import com.solrotra.sdk.oversea.na.framework.utils.InternalAPI;

/**
 * GOOGLE CORE component. Its init starts GoogleIabPay, which connects Play Billing and picks up
 * purchases not yet delivered. It also tells whether Google Play services are usable and shows
 * the Play in-app review flow (200 once the flow is done, 9003 when it could not be shown).
 */
public final class RSGGCore extends RSAbsCore {

    private static RSGGCore instance;

    private RSGGCore() {
    }

    /**
     * One instance for the SDK, so every component lookup reaches the same core.
     */
    public static RSGGCore getInstance() {
        synchronized (RSGGCore.class) {
            if (instance == null) {
                instance = new RSGGCore();
            }
            return instance;
        }
    }

    @Override
    public void init(Activity activity, String appKey, RastarCallback callback) {
        GoogleIabPay.getInstance().init(activity, callback);
    }

    @Override
    public boolean isGooglePlayServiceAvailable(Context context) {
        return GoogleIabPay.getInstance().isBillingServiceAvailable(context);
    }

    /**
     * Asks Play for a review flow and launches it over the main activity. Play does not tell
     * whether the user wrote a review, only that the flow has ended.
     */
    @Override
    public void showGoogleReviewFlow(final RastarCallback callback) {
        final Activity activity = InternalAPI.getMainActivity();
        if (activity == null) {
            RastarResult.onResult(callback, 9003, "Show google play review flow error: no activity", null);
            return;
        }
        final ReviewManager reviewManager = ReviewManagerFactory.create(activity);
        reviewManager.requestReviewFlow()
                .addOnSuccessListener(new OnSuccessListener<ReviewInfo>() {
                    @Override
                    public void onSuccess(ReviewInfo reviewInfo) {
                        reviewManager.launchReviewFlow(activity, reviewInfo)
                                .addOnSuccessListener(new OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void unused) {
                                        RastarResult.onResult(callback, 200, "Show google play review flow finished", null);
                                    }
                                })
                                .addOnFailureListener(new OnFailureListener() {
                                    @Override
                                    public void onFailure(Exception e) {
                                        LogUtils.e("launch google review flow failed: " + e.getMessage());
                                        RastarResult.onResult(callback, 9003, "Show google play review flow error: " + e.getMessage(), null);
                                    }
                                });
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        LogUtils.e("request google review flow failed: " + e.getMessage());
                        RastarResult.onResult(callback, 9003, "Show google play review flow error: " + e.getMessage(), null);
                    }
                });
    }

    @Override
    public void dispose() {
        GoogleIabPay.getInstance().dispose();
    }
}
