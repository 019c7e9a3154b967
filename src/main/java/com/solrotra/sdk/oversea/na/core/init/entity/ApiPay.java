package com.solrotra.sdk.oversea.na.core.init.entity;

import com.google.gson.Gson;

/**
 * Pay URLs of the init data, one String per JSON key. Each is null when the key is absent.
 */
public class ApiPay {

    private String create_order;

    private String op_quota;

    private String reward;

    private String currency;

    public String getCreate_order() {
        return create_order;
    }

    public String getOp_quota() {
        return op_quota;
    }

    public String getReward() {
        return reward;
    }

    public String getCurrency() {
        return currency;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
