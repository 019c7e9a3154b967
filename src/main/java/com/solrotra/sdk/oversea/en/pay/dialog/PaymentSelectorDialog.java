/*
 * Lets the user choose between in-app purchase and another payment method, or cancel the payment.
 * Icons and the other-method title come from PayInfo extras, with bundled resources used when an
 * extra is empty. The static create method stores payInfo, callback and listener before showing
 * the dialog, because onCreate reads payInfo and cancel paths use callback without null checks. A
 * cancel sends result 5003 to the callback, and each button reports a which code (1 close, 2
 * in-app, 3 other) to the listener. A user observer, active while the dialog is shown, closes the
 * dialog when the user becomes invalid.
 */
package com.solrotra.sdk.oversea.en.pay.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.en.R;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.base.RSBaseDialog;
import com.solrotra.sdk.oversea.na.module.pay.entity.PayInfo;
import com.solrotra.sdk.oversea.na.pay.entity.PaymentConfig;
import com.solrotra.sdk.oversea.na.user.RastarSdkUser;
import com.solrotra.sdk.oversea.na.user.observer.UserObserver;
import com.squareup.picasso.Picasso;

public class PaymentSelectorDialog extends RSBaseDialog implements View.OnClickListener {
    /**
     * Receives result 5003 on either cancel path; a payment choice is reported only through the
     * listener.
     */
    private RastarCallback callback;
    private PayInfo payInfo;
    private DialogInterface.OnClickListener listener;

    /**
     * Active only between show and dismiss; it closes the dialog without calling the callback or
     * the listener.
     */
    private final UserObserver userObserver = new UserObserver() {
        @Override
        public void onUserInvalid() {
            dismiss();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rastar_sdk_en_dialog_payment_selector);

        ImageView mIvPaySelectOtherPayIcon = findViewById(R.id.rs_iv_pay_select_other_pay_icon);
        ImageView mIvPaySelectRebateIcon = findViewById(R.id.rs_iv_pay_select_rebate_icon);
        ImageView mIvPaySelectIapIcon = findViewById(R.id.rs_iv_pay_select_iap_icon);
        TextView mTvPaySelectOtherPay = findViewById(R.id.rs_tv_pay_selector_other_pay);


        findViewById(R.id.rs_ibtn_pay_selector_close).setOnClickListener(this);
        findViewById(R.id.rs_ll_pay_selector_google_pay).setOnClickListener(this);
        findViewById(R.id.rs_ll_pay_selector_other_pay).setOnClickListener(this);

        // The back key can cancel the dialog, but outside touches cannot. onCancel reports 5003 to
        // the callback but, unlike the close button, does not call the listener.
        setCancelable(true);
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                LogUtils.d("user cancel pay. on click back key down.");
                callback.onResult(new RastarResult(5003, null, "user cancel pay."));
            }
        });
        setCanceledOnTouchOutside(false);

        // payInfo must already be set here, which create ensures by assigning it before show().
        String otherPayIconUrl = payInfo.getStringExtra(PaymentConfig.PAYMENT_ICON_TYPE_THIRD);
        // An empty URL uses the bundled icon; otherwise Picasso loads the remote image and falls
        // back to the same icon if loading fails.
        if (TextUtils.isEmpty(otherPayIconUrl)) {
            mIvPaySelectOtherPayIcon.setImageResource(com.solrotra.sdk.oversea.na.R.mipmap.rastar_sdk_pay_other_pay_icon);
        } else {
            Picasso.get().load(otherPayIconUrl).error(com.solrotra.sdk.oversea.na.R.mipmap.rastar_sdk_pay_other_pay_icon).into(mIvPaySelectOtherPayIcon);
        }
        String rebateIconUrl = payInfo.getStringExtra(PaymentConfig.PAYMENT_ICON_REBATE);
        // The rebate icon has no fallback, so without a URL the view keeps what the layout gives
        // it.
        if (!TextUtils.isEmpty(rebateIconUrl)) {
            Picasso.get().load(rebateIconUrl).into(mIvPaySelectRebateIcon);
        }

        String iapIconUrl = payInfo.getStringExtra(PaymentConfig.PAYMENT_ICON_TYPE_IAP);
        if (TextUtils.isEmpty(iapIconUrl)) {
            mIvPaySelectIapIcon.setImageResource(com.solrotra.sdk.oversea.na.R.mipmap.rastar_sdk_pay_google_pay_icon);
        } else {
            Picasso.get().load(iapIconUrl).error(com.solrotra.sdk.oversea.na.R.mipmap.rastar_sdk_pay_google_pay_icon).into(mIvPaySelectIapIcon);
        }

        String otherPayTitle = payInfo.getStringExtra(PaymentConfig.PAYMENT_THIRD_PAY_TITLE);
        // An empty title falls back to the bundled "other payment" string.
        if (TextUtils.isEmpty(otherPayTitle)) {
            mTvPaySelectOtherPay.setText(com.solrotra.sdk.oversea.na.R.string.rastar_sdk_other_payment);
        } else {
            mTvPaySelectOtherPay.setText(otherPayTitle);
        }
    }

    @Override
    public void show() {
        // Unlike AgeLevelDialog, this call is not guarded, so an exception here stops the dialog
        // from showing.
        RastarSdkUser.getInstance().registerObserver(userObserver);
        super.show();
    }

    @Override
    public void dismiss() {
        RastarSdkUser.getInstance().unregisterObserver(userObserver);
        super.dismiss();
    }

    /**
     * Shows the dialog at once and returns it; payInfo and callback must be non-null because
     * onCreate and the cancel paths use them directly.
     */
    public static PaymentSelectorDialog create(Context context, PayInfo payInfo, DialogInterface.OnClickListener listener, RastarCallback callback) {
        PaymentSelectorDialog dialog = new PaymentSelectorDialog(context);
        dialog.setPayInfoAndCallback(payInfo, callback);
        dialog.setListener(listener);
        dialog.show();
        return dialog;
    }

    private PaymentSelectorDialog(Context context) {
        super(context);
    }

    private void setPayInfoAndCallback(PayInfo payInfo, RastarCallback callback) {
        this.payInfo = payInfo;
        this.callback = callback;
    }

    private void setListener(DialogInterface.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Close dismisses, sends 5003 to the callback, then gives the listener which=1.
        if (R.id.rs_ibtn_pay_selector_close == id) {
            dismiss();
            LogUtils.d("user cancel pay. on click cancel btn.");
            callback.onResult(new RastarResult(5003, null, "user cancel pay."));
            if (listener != null) {
                listener.onClick(this, 1);
            }
        } else if (R.id.rs_ll_pay_selector_google_pay == id) {
            // Choosing a method dismisses and reports which=2 (in-app) or 3 (other) to the
            // listener only; the callback is not called here.
            dismiss();
            if (listener != null) {
                listener.onClick(this, 2);
            }
        } else if (R.id.rs_ll_pay_selector_other_pay == id) {
            dismiss();
            if (listener != null) {
                listener.onClick(this, 3);
            }
        }
    }
}
