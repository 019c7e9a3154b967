package com.solrotra.sdk.oversea.na.pay.analyze;

/**
 * One paid order waiting in OrderBillQueue until the server reports it settled. Stored through
 * Gson, so the field names are the stored form.
 */
public class OrderBill {
    private String orderId;
    /**
     * How many status checks this order has had.
     */
    private int retryCount;

    public OrderBill(String orderId, int retryCount) {
        this.orderId = orderId;
        this.retryCount = retryCount;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    @Override
    public String toString() {
        return "OrderBill{orderId='" + orderId + "', retryCount=" + retryCount + "}";
    }
}
