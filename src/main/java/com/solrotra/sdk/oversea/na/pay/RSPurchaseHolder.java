package com.solrotra.sdk.oversea.na.pay;

import com.solrotra.sdk.oversea.na.pay.entity.RSPurchaseData;

/**
 * A store payment whose purchases RSPurchaseDeliveryQueue delivers. T is the store's purchase
 * type. The queue asks the holder to build each delivery, reports the outcome back to it, and has
 * it consume a purchase once the server has delivered it.
 */
public interface RSPurchaseHolder<T> {

    /**
     * Builds the delivery of one purchase and hands it to the queue's doNotifyDelivery.
     *
     * @param isRetry whether a failed delivery is tried again automatically
     */
    void doNotifyDelivery(RSPurchaseData<T> purchase, boolean isRetry);

    /**
     * @param code 5001 when the server delivered the purchase, any other code when it did not
     */
    void onDeliveryResult(int code, String msg, RSPurchaseData<T> purchase);

    /**
     * Consumes a delivered purchase in the store, so it can be bought again.
     */
    void consumeItem(RSPurchaseData<T> purchase);

    /**
     * Asks the store for owned purchases; the answer puts undelivered ones into the queue.
     */
    void queryInventoryAsync();
}
