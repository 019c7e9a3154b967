package com.solrotra.sdk.oversea.na.pay.entity;

import com.google.gson.Gson;

/**
 * Channel data of an order (OrderData.cch_data): what a channel payment is made with. Field names
 * are the JSON keys Gson maps.
 */
public class CCHData {

    /**
     * The product id in the channel's store.
     */
    private String product_id;

    /**
     * Where the channel reports the payment.
     */
    private String notify_url;

    /**
     * Passed back to the channel as the "cch_trace_ext" extra; may be empty.
     */
    private String trace_ext;

    public String getProduct_id() {
        return product_id;
    }

    public String getNotify_url() {
        return notify_url;
    }

    public String getTrace_ext() {
        return trace_ext;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
