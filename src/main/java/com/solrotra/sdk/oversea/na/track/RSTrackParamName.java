/*
 * Holds parameter-key constants for tracking payloads; the private constructor blocks
 * instantiation.
 */
package com.solrotra.sdk.oversea.na.track;

public class RSTrackParamName {
    private RSTrackParamName() {
    }

    /**
     * Keys mostly use the "rs_" prefix, but the order key uses "r_" and MSG has none.
     */
    public static final String ORDER_ID = "r_order_no";
    public static final String REVENUE = "rs_revenue";
    public static final String CURRENCY = "rs_currency";
    public static final String CONTENT_TYPE = "rs_content_type";
    public static final String MSG = "msg";
}
