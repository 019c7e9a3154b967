package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Google Play Billing's BillingClient: the app's connection to the Play Store's
 * billing service ({@link PlayBillingStandIn}). As the real client does, it answers every call
 * asynchronously on the main thread. Calls made while not connected answer SERVICE_DISCONNECTED.
 */
public class BillingClient {

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
        public static final int NETWORK_ERROR = 12;

        private BillingResponseCode() {
        }
    }

    /**
     * Only INAPP is defined here; Play Billing also has SUBS for subscriptions.
     */
    public static final class ProductType {
        public static final String INAPP = "inapp";

        private ProductType() {
        }
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private volatile boolean ready = false;

    private BillingClient(Builder builder) {
        this.purchasesUpdatedListener = builder.listener;
    }

    /**
     * The context is ignored here, while Play Billing's build throws IllegalArgumentException when
     * no context was given.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Setup always answers OK here after a main-thread post, while Play Billing can answer errors
     * such as BILLING_UNAVAILABLE.
     */
    public void startConnection(final BillingClientStateListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
            }
        });
    }

    /**
     * This only clears the ready flag, so startConnection works again afterwards; a Play Billing
     * client cannot be reused after endConnection.
     */
    public void endConnection() {
        ready = false;
    }

    public void queryProductDetailsAsync(final QueryProductDetailsParams params, final ProductDetailsResponseListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!ready) {
                    listener.onProductDetailsResponse(disconnected(),
                            new QueryProductDetailsResult(Collections.<ProductDetails>emptyList()));
                    return;
                }
                listener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK, ""),
                        new QueryProductDetailsResult(PlayBillingStandIn.findProducts(params.productList)));
            }
        });
    }

    public void queryPurchasesAsync(final QueryPurchasesParams params, final PurchasesResponseListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!ready) {
                    listener.onQueryPurchasesResponse(disconnected(), new ArrayList<Purchase>());
                    return;
                }
                // Only one-time products exist on this store.
                List<Purchase> purchases = ProductType.INAPP.equals(params.productType)
                        ? PlayBillingStandIn.ownedPurchases() : new ArrayList<Purchase>();
                listener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK, ""), purchases);
            }
        });
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeResponse(ready ? PlayBillingStandIn.consume(params.purchaseToken) : disconnected(),
                        params.purchaseToken);
            }
        });
    }

    public void acknowledgePurchase(final AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAcknowledgePurchaseResponse(
                        ready ? PlayBillingStandIn.acknowledge(params.purchaseToken) : disconnected());
            }
        });
    }

    /**
     * Shows the Play purchase screen. The outcome reaches the PurchasesUpdatedListener; the result
     * returned only tells whether the screen could be launched.
     */
    public BillingResult launchBillingFlow(final Activity activity, final BillingFlowParams params) {
        if (!ready) {
            final BillingResult result = disconnected();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    purchasesUpdatedListener.onPurchasesUpdated(result, null);
                }
            });
            return result;
        }
        final String packageName = activity.getPackageName();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                PlayBillingStandIn.PurchaseOutcome outcome = PlayBillingStandIn.purchase(packageName, params);
                purchasesUpdatedListener.onPurchasesUpdated(outcome.result, outcome.purchases);
            }
        });
        return new BillingResult(BillingResponseCode.OK, "");
    }

    private static BillingResult disconnected() {
        return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Service connection is disconnected.");
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;
        private PendingPurchasesParams pendingPurchasesParams;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            this.pendingPurchasesParams = params;
            return this;
        }

        /** The stand-in's service never drops a connection, so there is nothing to reconnect. */
        public Builder enableAutoServiceReconnection() {
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            if (pendingPurchasesParams == null || !pendingPurchasesParams.oneTimeProducts) {
                throw new IllegalArgumentException("Pending purchases for one-time products must be supported.");
            }
            return new BillingClient(this);
        }
    }
}
