package com.android.billingclient.api;

/**
 * Stand-in for Google Play Billing's ProductDetailsResponseListener.
 */
public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult queryProductDetailsResult);
}
