package com.solrotra.sdk.oversea.na.pay;

import android.content.DialogInterface;

import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.framework.model.http.entity.ResponseData;

/**
 * Confirm button of the pay-failed alert (order code 1524): the caller gets the server message
 * with 5002.
 */
class PayFailAlertClickListener implements DialogInterface.OnClickListener {
    final CreateOrderCallback owner;
    final ResponseData responseData;

    PayFailAlertClickListener(CreateOrderCallback owner, ResponseData responseData) {
        this.owner = owner;
        this.responseData = responseData;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        RastarResult.onResult(owner.callback, 5002, responseData.getMsg(), null);
    }
}
