/*
 * Shows a blocking dialog in which the signed-in user picks one of three age groups before paying.
 * The choice is posted to the age-quota endpoint, and only a server code of 200 closes the dialog
 * and passes the chosen level to the caller's listener. The static create method builds the
 * dialog, stores the listener and callback, and shows it at once. While the dialog is showing, a
 * user observer is registered so it closes itself if the user becomes invalid; dismiss unregisters
 * that observer.
 */
package com.solrotra.sdk.oversea.en.pay.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.library.utils.ToastUtils;
import com.solrotra.sdk.oversea.en.R;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.base.RSBaseDialog;
import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.framework.common.SDKConstants;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrl;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.ApiCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.entity.ResponseData;
import com.solrotra.sdk.oversea.na.framework.utils.InternalAPI;
import com.solrotra.sdk.oversea.na.framework.utils.SDKUtils;
import com.solrotra.sdk.oversea.na.module.widget.RSTitleBar;
import com.solrotra.sdk.oversea.na.user.RastarSdkUser;
import com.solrotra.sdk.oversea.na.user.entity.AccountInfo;
import com.solrotra.sdk.oversea.na.user.observer.UserObserver;

import java.util.HashMap;

public class AgeLevelDialog extends RSBaseDialog implements View.OnClickListener {
    private RastarCallback callback;
    /**
     * Receives this dialog with which=1 when the user closes it, or with the chosen level 4, 5 or
     * 6 once the server accepts it.
     */
    private DialogInterface.OnClickListener listener;

    /**
     * Registered only while the dialog is showing; if the user becomes invalid, the dialog closes
     * without notifying the listener.
     */
    private final UserObserver userObserver = new UserObserver() {
        @Override
        public void onUserInvalid() {
            dismiss();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.rastar_sdk_en_dialog_payment_age);
        RSTitleBar titlebar = findViewById(R.id.rs_tb_payment_age_confirm);
        titlebar.setOnCloseClickListener(this);

        findViewById(R.id.rs_btn_payment_age_confirm_level1).setOnClickListener(this);
        findViewById(R.id.rs_btn_payment_age_confirm_level2).setOnClickListener(this);
        findViewById(R.id.rs_btn_payment_age_confirm_level3).setOnClickListener(this);

        // The back key and outside touches are blocked, so the dialog closes only through the
        // close button, an accepted selection or the user observer.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void show() {
        // A registration failure is swallowed so the dialog still appears; it just won't close
        // itself when the user becomes invalid.
        try {
            RastarSdkUser.getInstance().registerObserver(userObserver);
        } catch (Exception e) {
            // 忽略该异常
        }
        super.show();
    }

    @Override
    public void dismiss() {
        try {
            // A failure here is ignored so that super.dismiss() below still runs and the window
            // always closes.
            RastarSdkUser.getInstance().unregisterObserver(userObserver);
        } catch (Exception e) {
            // 忽略该异常
        }
        super.dismiss();
    }

    /**
     * Listener and callback are stored before show(), so they are set before any button can be
     * clicked.
     */
    public static AgeLevelDialog create(Context context, DialogInterface.OnClickListener listener, RastarCallback callback) {
        AgeLevelDialog instance = new AgeLevelDialog(context);
        instance.setCallback(callback);
        instance.setListener(listener);
        instance.show();
        return instance;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Close reports which=1, a value distinct from the level codes 4 to 6, so the listener can
        // tell a cancel from a selection.
        if (RSTitleBar.ID_BTN_CLOSE == id) {
            dismiss();
            LogUtils.d("user cancel pay. cancel to set age level.");
            if (listener != null) {
                listener.onClick(this, 1);
            }
        } else if (R.id.rs_btn_payment_age_confirm_level1 == id) {
            LogUtils.d("user choose pay age level 1");
            // The codes 4, 5 and 6 become age-group strings in selectAgeLevel and are passed back
            // to the listener unchanged on success.
            selectAgeLevel(4);
        } else if (R.id.rs_btn_payment_age_confirm_level2 == id) {
            LogUtils.d("user choose pay age level 2");
            selectAgeLevel(5);
        } else if (R.id.rs_btn_payment_age_confirm_level3 == id) {
            LogUtils.d("user choose pay age level 3");
            selectAgeLevel(6);
        }
    }

    private AgeLevelDialog(Context context) {
        super(context);
    }

    private void setListener(DialogInterface.OnClickListener listener) {
        this.listener = listener;
    }

    private void setCallback(RastarCallback callback) {
        this.callback = callback;
    }

    /**
     * Called on both request outcomes so the user can choose again after an error.
     */
    private void enableButtons() {
        findViewById(RSTitleBar.ID_BTN_CLOSE).setEnabled(true);
        findViewById(R.id.rs_btn_payment_age_confirm_level1).setEnabled(true);
        findViewById(R.id.rs_btn_payment_age_confirm_level2).setEnabled(true);
        findViewById(R.id.rs_btn_payment_age_confirm_level3).setEnabled(true);
    }

    private void disableButtons() {
        findViewById(RSTitleBar.ID_BTN_CLOSE).setEnabled(false);
        findViewById(R.id.rs_btn_payment_age_confirm_level1).setEnabled(false);
        findViewById(R.id.rs_btn_payment_age_confirm_level2).setEnabled(false);
        findViewById(R.id.rs_btn_payment_age_confirm_level3).setEnabled(false);
    }

    /**
     * Sends the chosen group for the current account; the dialog stays open until the server
     * answers with code 200.
     */
    private void selectAgeLevel(final int level) {
        AccountInfo accountInfo = InternalAPI.getCurrentAccountInfo();
        // With no account, nothing is sent and the buttons stay enabled; the failure is only
        // logged.
        if (null == accountInfo) {
            LogUtils.e("Not login!");
            return;
        }

        // Every button, close included, is disabled so the user can neither submit twice nor close
        // the dialog while the request is pending.
        disableButtons();
        HashMap<String, String> params = new HashMap<>();
        params.put("tm", String.valueOf(SDKUtils.getTimeStamp()));
        params.put("app_id", RastarSdkCore.getInstance().getAppID());
        params.put("cch_id", RastarSdkCore.getInstance().getCCHID());
        params.put("device_id", RastarSdkCore.getInstance().getSDKDeviceId());
        params.put("time_zone", SDKUtils.getTimeZoneID());
        params.put("sys_language", SDKUtils.getLanguageCode());
        params.put("sdk_ver", RastarSdkCore.getInstance().getSDKVersion());
        params.put("version", "1.1");
        params.put("nonce", SDKUtils.getNonce(12));
        params.put("pf_type", SDKConstants.PF_TYPE_SY_SDK);
        params.put("biz_region", RastarSdkCore.getInstance().getSdkRegion());

        // The account's uinfo ties the selection to the signed-in user, alongside the app,
        // channel, device, locale and SDK fields above.
        params.put("uinfo", accountInfo.getUinfo());
        // Example: level 4 sends "0_13" and 5 sends "14_17"; any other value, including 6, sends
        // "18+".
        params.put("age_group", 4 == level ? "0_13" : (5 == level ? "14_17" : "18+"));
        InternalAPI.postRequestNoCommonParams(ApiUrl.API_AGE_QUOTA_SELECTED, params, new ApiCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, ResponseData result) {
                enableButtons();
                // Only code 200 closes the dialog and reports the level; any other code shows the
                // server's message and leaves the dialog open for another try.
                if (200 == result.getCode()) {
                    dismiss();
                    if (listener != null) {
                        listener.onClick(AgeLevelDialog.this, level);
                    }
                } else {
                    ToastUtils.showShort(getContext(), result.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable error) {
                // A transport failure shows a generic network message and keeps the dialog open.
                enableButtons();
                ToastUtils.showShort(getContext(), com.solrotra.sdk.oversea.na.R.string.rastar_sdk_network_exception);
            }
        });
    }
}
