/*
 * Describes how the payment page is shown: mode, page address and version, popup title, and a map
 * of icon URLs per payment channel. getPaymentIconUrl looks up a single key in that map, and the
 * string constants hold key names and mode values.
 */
package com.solrotra.sdk.oversea.na.pay.entity;

import java.util.Map;

public class PaymentConfig {

    /** 支付渠道图标类型 */
    public static String PAYMENT_ICON_TYPE_IAP = "iap_icon_url";
    public static String PAYMENT_ICON_TYPE_THIRD = "3rd_webview_icon_url";
    public static String PAYMENT_ICON_REBATE = "rebate_icon_url";
    public static String PAYMENT_THIRD_PAY_TITLE = "other_pay_title";

    /** 支付页面模式 */
    public static String PAYMENT_MODE_POPUP = "PAYMENT_POPUP";
    public static String PAYMENT_MODE_PAYCENTER = "PAYCENTER";

    /** 支付页面模式，"PAYCENTER"支付中心页面； "PAYMENT_POPUP"独立支付页面（无半透明背景，样式模仿支付中心）; */
    private String payment_mode;

    /** 支付页面地址，为空时使用sdk包中的资源文件 */
    private String payment_page_uri;

    /** 支付页面地址版本号，地址为空时该字段无效，用于检测资源文件是否需要更新 */
    private String payment_page_ver;

    /** 独立支付页面标题 */
    private String payment_popup_title;

    /** 支付渠道图标类型，详见PAYMENT_ICON_TYPE_*字段  */
    private Map<String, String> payment_props_icons;


    public String getPaymentIconUrl(String payType) {
        // Returns null when the map is absent or empty and also when payType is not one of its
        // keys, so callers must handle null for any channel.
        if(payment_props_icons != null && !payment_props_icons.isEmpty()) {
            return payment_props_icons.get(payType);
        }
        return null;
    }

    public String getPayment_mode() {
        return payment_mode;
    }

    public String getPayment_page_uri() {
        return payment_page_uri;
    }

    public String getPayment_page_ver() {
        return payment_page_ver;
    }

    public String getPayment_popup_title() {
        return payment_popup_title;
    }

    /**
     * Returns the map itself, which is null when the data had no icons.
     */
    public Map<String, String> getPayment_props_icons() {
        return payment_props_icons;
    }

    @Override
    public String toString() {
        return "PaymentConfig{" +
                "payment_mode='" + payment_mode + '\'' +
                ", payment_page_uri='" + payment_page_uri + '\'' +
                ", payment_page_ver='" + payment_page_ver + '\'' +
                ", payment_popup_title='" + payment_popup_title + '\'' +
                ", payment_props_icons='" + payment_props_icons + '\'' +
                '}';
    }
}
