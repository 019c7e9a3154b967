package com.solrotra.sdk.oversea.na.pay;

import android.content.DialogInterface;

import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.framework.model.http.entity.ResponseData;

/**
 * Confirm button of the amount-limit alert (order code 6005). The alert shows the local text, the
 * caller gets the server message with 5002.
 */
class AmountLimitAlertClickListener implements DialogInterface.OnClickListener {
    final CreateOrderCallback owner;
    final ResponseData responseData;

    AmountLimitAlertClickListener(CreateOrderCallback owner, ResponseData responseData) {
        this.owner = owner;
        this.responseData = responseData;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        RastarResult.onResult(owner.callback, 5002, responseData.getMsg(), null);
    }
}
