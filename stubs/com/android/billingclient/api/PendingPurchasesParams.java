package com.android.billingclient.api;

/**
 * Stand-in for Google Play Billing's PendingPurchasesParams: which kinds of pending purchases the
 * app accepts.
 */
public final class PendingPurchasesParams {
    final boolean oneTimeProducts;

    private PendingPurchasesParams(Builder builder) {
        this.oneTimeProducts = builder.oneTimeProducts;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private boolean oneTimeProducts;

        private Builder() {
        }

        public Builder enableOneTimeProducts() {
            oneTimeProducts = true;
            return this;
        }

        /**
         * Records nothing in this stub, unlike Play Billing, where it lets prepaid-plan purchases
         * be pending.
         */
        public Builder enablePrepaidPlans() {
            return this;
        }

        public PendingPurchasesParams build() {
            return new PendingPurchasesParams(this);
        }
    }
}
