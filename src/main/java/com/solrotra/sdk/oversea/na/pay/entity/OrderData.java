/*
 * Holds the payment data described by its field comments: trade fields, page configuration,
 * tracking data, device and the order number used for status queries. Gson reads and writes the
 * snake_case field names as JSON keys, and toString serializes the whole object.
 */
package com.solrotra.sdk.oversea.na.pay.entity;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class OrderData {

    /**
     * 支付接口返回的支付数据
     */
    private Map<String, String> trade_data;

    /**
     * 支付配置信息，包含支付页面样式设置
     */
    private PaymentConfig payment_config;

    /**
     * 用于点金CCH上报的数据
     */
    private CCHData cch_data;

    private String device;

    public Map<String, String> getTrade_data() {
        // Never returns null: when the field is missing a fresh empty map is returned, so anything
        // put into it is not kept on the object.
        return trade_data == null ? new HashMap<String, String>() : trade_data;
    }

    public PaymentConfig getPayment_config() {
        return payment_config;
    }

    public CCHData getCch_data() {
        return cch_data;
    }

    public void setCch_data(CCHData cch_data) {
        this.cch_data = cch_data;
    }

    public void setTrade_data(Map<String, String> trade_data) {
        this.trade_data = trade_data;
    }

    /**
     * 本地校验订单号，用于请求查询订单状态
     */
    private String r_order_no;

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setR_order_no(String r_order_no) {
        this.r_order_no = r_order_no;
    }

    public String getR_order_no() {
        return r_order_no;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
