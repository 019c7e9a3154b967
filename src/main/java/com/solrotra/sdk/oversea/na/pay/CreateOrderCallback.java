/*
 * Handles the create-order HTTP response and routes the purchase to its next step. A non-200 code
 * leads to a dialog or a 5002 result. A 200 response body is parsed into OrderData and then sent
 * to channel payment, the H5 payment page or a payment-selection dialog, depending on the channel
 * config, the payment mode and the onlyThirdPay property. The dialog listeners it creates keep a
 * reference back to this object and read its pay, callback, activity and payInfo fields, so those
 * fields are the state it shares with them. A network failure and a null order are reported
 * through the facade's pendingCallback rather than the callback field.
 */
package com.solrotra.sdk.oversea.na.pay;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.R;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.core.RSModelBridge;
import com.solrotra.sdk.oversea.na.core.RSProperties;
import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.core.init.entity.SDKChannelConfig;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrl;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.ApiCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.entity.ResponseData;
import com.solrotra.sdk.oversea.na.framework.utils.InternalAPI;
import com.solrotra.sdk.oversea.na.framework.view.debug.DebugDialog;
import com.solrotra.sdk.oversea.na.module.pay.entity.PayInfo;
import com.solrotra.sdk.oversea.na.pay.entity.OrderData;
import com.solrotra.sdk.oversea.na.pay.entity.PaymentConfig;
import com.solrotra.sdk.oversea.na.track.RastarSdkTrack;

import java.util.HashMap;

/**
 * 创建订单请求回调处理
 */
class CreateOrderCallback extends ApiCallback {
    /**
     * The facade whose pendingCallback, channelPay and showPaymentPage are used here; the dialog
     * listeners also reach it through this field.
     */
    final RastarSdkPay pay;
    final RastarCallback callback;
    final Activity activity;
    /**
     * This object is changed before the selection dialog is shown: the popup title and icon URLs
     * are added to it as string extras.
     */
    final PayInfo payInfo;
    /**
     * The request parameters, kept only so that error tracking can record what was sent.
     */
    final HashMap params;

    CreateOrderCallback(RastarSdkPay pay, RastarCallback callback, Activity activity, PayInfo payInfo, HashMap params) {
        this.pay = pay;
        this.callback = callback;
        this.activity = activity;
        this.payInfo = payInfo;
        this.params = params;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onFailure(Throwable throwable) {
        LogUtils.d("create order fail -> " + throwable.toString());
        if (pay.pendingCallback != null) {
            // Reports to whichever callback the latest pay() stored, with the throwable's text as
            // the message.
            pay.pendingCallback.onResult(new RastarResult(5002, null, throwable.toString()));
        }
        // The code passed to tracking is -1 because no server response exists.
        RastarSdkTrack.getInstance().trackApiHttpPostError("pay", null, "pay-rastar-createOrder",
                "net-req-error", ApiUrl.API_PAY_ORDER, params, false, 15, 1, -1,
                throwable.getMessage(), throwable.getMessage());
    }

    @Override
    public void onSuccess(int code, final ResponseData responseData) {
        RSModelBridge modelBridge = RastarSdkCore.getInstance().getModelBridge();
        // Every code other than 200 ends at the return below. Three codes get a dialog; any other
        // code gets a 5002 result, a debug dialog and tracking.
        if (responseData.getCode() != 200) {
            if (1524 == responseData.getCode()) { //特定状态码，需要做处理的
                // Each dialog branch falls back to a plain 5002 result when there is no model
                // bridge or the dialog could not be shown (showAlertDialog returns false, the age
                // dialog returns null).
                if (modelBridge == null) {
                    RastarResult.onResult(callback, 5002, responseData.getMsg(), null);
                } else {
                    // Shows the server message under a pay-failed title; the click listener
                    // decides what is reported after the user confirms.
                    if (!modelBridge.showAlertDialog(activity, activity.getString(R.string.rastar_sdk_pay_fail),
                            responseData.getMsg(), false, false, activity.getString(R.string.rastar_sdk_confirm),
                            new PayFailAlertClickListener(this, responseData),
                            null, null)) {
                        RastarResult.onResult(callback, 5002, responseData.getMsg(), null);
                    }
                }
            } else if (6004 == responseData.getCode()) {
                if (modelBridge == null) {
                    RastarResult.onResult(callback, 5002, responseData.getMsg(), null);
                } else {
                    // An age-confirmation dialog; RetryPayClickListener can restart pay() from it,
                    // and the callback is also handed to the bridge.
                    if (modelBridge.showPaymentAgeConfirmDialog(activity, new RetryPayClickListener(this, responseData), callback) == null) {
                        RastarResult.onResult(callback, 5002, responseData.getMsg(), null);
                    }
                }
            } else if (6005 == responseData.getCode()) {
                if (modelBridge == null) {
                    RastarResult.onResult(callback, 5002, responseData.getMsg(), null);
                } else {
                    // Uses a local amount-limit string as the dialog body instead of the server
                    // message.
                    if (!modelBridge.showAlertDialog(activity, activity.getString(R.string.rastar_sdk_pay_fail),
                            activity.getString(R.string.rastar_sdk_pay_amount_limit), false, false, activity.getString(R.string.rastar_sdk_confirm),
                            new AmountLimitAlertClickListener(this, responseData),
                            null, null)) {
                        RastarResult.onResult(callback, 5002, responseData.getMsg(), null);
                    }
                }
            } else {//其他错误全部默认处理
                RastarResult.onResult(callback, 5002, responseData.getMsg(), null);
                //下单请求失败警报调试
                String alert = String.format("code : %d,\nmsg : %s", responseData.getCode(), responseData.getMsg());
                // For example, code 4001 with msg "bad sign" is shown as "code : 4001,\nmsg : bad
                // sign".
                DebugDialog.showDebugDialog(activity, "error_pay", alert);
                //打点记录
                RastarSdkTrack.getInstance().trackApiHttpPostError("pay", null, "pay-rastar-createOrder",
                        "respdata-code-invalid", ApiUrl.API_PAY_ORDER, params, false, 15, 1, responseData.getCode(),
                        responseData.getMsg(), responseData.getData());
            }
            return;
        }

        // 处理订单信息
        OrderData orderData;
        try {
            // Gson returns null for a null or empty data string, and that case is handled below;
            // malformed JSON throws instead.
            orderData = new Gson().fromJson(responseData.getData(), OrderData.class);
        } catch (JsonSyntaxException e) {
            LogUtils.d("handle create order data exception -> " + e.toString());
            RastarResult.onResult(callback, 5002, "create order data parse exception.", null);
            //打点记录
            RastarSdkTrack.getInstance().trackApiHttpPostError("pay", null, "pay-rastar-createOrder",
                    "respdata-error", ApiUrl.API_PAY_ORDER, params, false, 15, 1, responseData.getCode(),
                    responseData.getMsg(), responseData.getData());
            return;
        }
        if (orderData == null) {
            // Reported through pendingCallback, not the callback field, and without tracking.
            if (pay.pendingCallback != null) {
                pay.pendingCallback.onResult(new RastarResult(5002, null, "order data is null"));
            }
            return;
        }

        //渠道仅支付模式
        SDKChannelConfig channelConfig = RastarSdkCore.getInstance().getChannelConfig();
        // Channel-only mode ignores payment_config and pays through the configured channel.
        if (channelConfig != null && channelConfig.isOnlyChannelPay()) {
            pay.channelPay(activity, channelConfig.getChannelName(), payInfo, orderData, callback);
            return;
        }

        PaymentConfig paymentConfig = orderData.getPayment_config();
        if (paymentConfig != null) {
            String paymentMode = paymentConfig.getPayment_mode();

            // PAYCENTER mode always opens the H5 page; the bridge's region, or "" when there is no
            // bridge, is passed as sdkType.
            if (PaymentConfig.PAYMENT_MODE_PAYCENTER.equals(paymentMode)) { //PayCenter控制分模式
                pay.showPaymentPage(activity, modelBridge == null ? "" : modelBridge.getSdkRegion(), paymentConfig, orderData.getTrade_data(), callback);
            } else { //用户中心控制分模式
                //仅第三方支付模式，直接展示支付中心页面
                boolean isOnlyThirdPay = RSProperties.getInstance().getBoolean("onlyThirdPay", false);
                // Read from RSProperties with a default of false, so by default this branch shows
                // the selection dialog.
                if (isOnlyThirdPay) {
                    pay.showPaymentPage(activity, modelBridge == null ? "" : modelBridge.getSdkRegion(), paymentConfig, orderData.getTrade_data(), callback);
                    return;
                }

                if (modelBridge != null) {
                    InternalAPI.trackSdkDot("show_select_payment_sdkregion_index");
                    //选择浮层界面配置
                    payInfo.putStringExtra(PaymentConfig.PAYMENT_THIRD_PAY_TITLE, paymentConfig.getPayment_popup_title());
                    payInfo.putStringExtra(PaymentConfig.PAYMENT_ICON_TYPE_IAP, paymentConfig.getPaymentIconUrl(PaymentConfig.PAYMENT_ICON_TYPE_IAP));
                    payInfo.putStringExtra(PaymentConfig.PAYMENT_ICON_TYPE_THIRD, paymentConfig.getPaymentIconUrl(PaymentConfig.PAYMENT_ICON_TYPE_THIRD));
                    payInfo.putStringExtra(PaymentConfig.PAYMENT_ICON_REBATE, paymentConfig.getPaymentIconUrl(PaymentConfig.PAYMENT_ICON_REBATE));

                    // The listener receives the parsed order and config, so a later click can pay
                    // without sending a new request.
                    modelBridge.showPaymentSelectedDialog(activity, payInfo, new PaymentSelectClickListener(this, orderData, modelBridge, paymentConfig), callback);
                }
            }
        } else {
            // Without a payment_config, the order is paid through the GOOGLE channel component.
            pay.channelPay(activity, "GOOGLE", payInfo, orderData, callback);
        }

    }
}
