package com.solrotra.sdk.oversea.na.pay.entity;

/**
 * A store purchase with the order id and product id that identify it in the delivery queue. The
 * purchase type is the store's own; the fields are plain so Gson can store the entry with a
 * TypeToken of the concrete type.
 */
public class RSPurchaseData<T> {

    private T purchaseData;

    private String orderId;

    private String productId;

    public RSPurchaseData(T purchaseData, String orderId, String productId) {
        this.purchaseData = purchaseData;
        this.orderId = orderId;
        this.productId = productId;
    }

    public T getPurchaseData() {
        return purchaseData;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getProductId() {
        return productId;
    }
}
