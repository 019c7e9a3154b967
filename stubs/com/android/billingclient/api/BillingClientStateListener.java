package com.android.billingclient.api;

/**
 * Stand-in for Google Play Billing's BillingClientStateListener: told when the connection to the
 * Play Store's billing service is set up or lost.
 */
public interface BillingClientStateListener {
    void onBillingServiceDisconnected();

    void onBillingSetupFinished(BillingResult billingResult);
}
