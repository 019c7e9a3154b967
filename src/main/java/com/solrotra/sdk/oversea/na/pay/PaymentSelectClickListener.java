/*
 * Handles button clicks from the payment-selection dialog. A which value of 3 opens the H5 payment
 * page, 2 pays through the GOOGLE channel and 1 records a close. Both paying branches share a
 * one-second guard on the facade's lastClickTime, and each of the three branches records a
 * tracking dot.
 */
package com.solrotra.sdk.oversea.na.pay;

import android.content.DialogInterface;

import com.solrotra.sdk.oversea.na.core.RSModelBridge;
import com.solrotra.sdk.oversea.na.framework.utils.InternalAPI;
import com.solrotra.sdk.oversea.na.pay.entity.OrderData;
import com.solrotra.sdk.oversea.na.pay.entity.PaymentConfig;

class PaymentSelectClickListener implements DialogInterface.OnClickListener {
    final CreateOrderCallback owner;
    final OrderData orderData;
    final RSModelBridge modelBridge;
    final PaymentConfig paymentConfig;

    PaymentSelectClickListener(CreateOrderCallback owner, OrderData orderData, RSModelBridge modelBridge, PaymentConfig paymentConfig) {
        this.owner = owner;
        this.orderData = orderData;
        this.modelBridge = modelBridge;
        this.paymentConfig = paymentConfig;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        long event_time = System.currentTimeMillis();
        switch (which) {
            case 3://进入H5充值
                // Opens the page only if more than 1000 ms have passed since the last recorded
                // click; the initial value of 0 lets the first click through.
                if ((event_time - owner.pay.lastClickTime) > 1000L) {
                    owner.pay.lastClickTime = event_time;
                    owner.pay.showPaymentPage(owner.activity, modelBridge.getSdkRegion(), paymentConfig, orderData.getTrade_data(), owner.callback);
                }
                // The time is stored even when the guard blocked the click, so each click restarts
                // the window: clicks at 0, 600 and 1200 ms open the page only once.
                owner.pay.lastClickTime = event_time;
                InternalAPI.trackSdkDot("click_select_payment_sdkregion_topup");
                break;
            case 1:
                //关闭选择浮层
                InternalAPI.trackSdkDot("click_select_payment_sdkregion_close");
                break;
            case 2://进入GooglePlay充值
                // Uses the same guard and timer as the H5 branch, shared through the facade, so an
                // H5 click also holds back a Google click.
                if ((event_time - owner.pay.lastClickTime) > 1000L) {
                    owner.pay.lastClickTime = event_time;
                    owner.pay.channelPay(owner.activity, "GOOGLE", owner.payInfo, orderData, owner.callback);
                }
                owner.pay.lastClickTime = event_time;
                InternalAPI.trackSdkDot("click_select_payment_sdkregion_googlepay");
                break;
        }
    }
}
