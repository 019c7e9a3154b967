/*
 * Handles clicks in the payment age-confirmation dialog. A which value of 1 cancels with a 5002
 * result carrying the server message; 4, 5 or 6 restart pay() with the original activity, PayInfo
 * and callback; any other value does nothing.
 */
package com.solrotra.sdk.oversea.na.pay;

import android.content.DialogInterface;

import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.framework.model.http.entity.ResponseData;

class RetryPayClickListener implements DialogInterface.OnClickListener {
    final CreateOrderCallback owner;
    final ResponseData responseData;

    RetryPayClickListener(CreateOrderCallback owner, ResponseData responseData) {
        this.owner = owner;
        this.responseData = responseData;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (1 == which) {//取消支付
            //回调告知业务方支付失败
            RastarResult.onResult(owner.callback, 5002, responseData.getMsg(), null);
        } else if (4 == which
                || 5 == which
                || 6 == which) {
            //重新发起支付
            owner.pay.payInProgress = false;
            // Clearing payInProgress just above lets this call pass the busy check, which would
            // otherwise return 5004 within 3 s of the first attempt.
            owner.pay.pay(owner.activity, owner.payInfo, owner.callback);
        }
    }
}
