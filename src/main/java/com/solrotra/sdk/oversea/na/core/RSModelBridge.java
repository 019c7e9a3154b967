/*
 * Base class for the user interface operations that the core calls: login, payment, certification,
 * exit and alert dialogs. Abstract methods must be implemented by every subclass; the others are
 * no-op defaults that return null or false. The button constants give the payment dialogs six
 * distinct codes.
 */
package com.solrotra.sdk.oversea.na.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.core.init.entity.LogoutDialogData;
import com.solrotra.sdk.oversea.na.module.pay.entity.PayInfo;
import com.solrotra.sdk.oversea.na.user.entity.AccountInfo;
import com.solrotra.sdk.oversea.na.user.entity.UserDetail;

public abstract class RSModelBridge {
    /**
     * Distinct codes from 1 to 6, one for each payment or age-level button.
     */
    public static final int BUTTON_PAY_CLOSE = 1;
    public static final int BUTTON_GOOGLE_PAY = 2;
    public static final int BUTTON_OTHER_PAY = 3;
    public static final int BUTTON_PAY_AGE_LEVEL_ONE = 4;
    public static final int BUTTON_PAY_AGE_LEVEL_TWO = 5;
    public static final int BUTTON_PAY_AGE_LEVEL_THREE = 6;

    public void startInit(Activity activity, String app_id) {

    }

    public abstract void userLogout();

    public void showPaymentSelectedDialog(Context context, PayInfo payInfo, DialogInterface.OnClickListener buttonClick, RastarCallback callback) {

    }

    public Dialog showPaymentAgeConfirmDialog(Context activity, DialogInterface.OnClickListener buttonClick, RastarCallback callback) {
        // Returns null by default, so callers must check for null before using the dialog.
        return null;
    }

    public boolean showCertificatePage(Activity context, AccountInfo accountInfo, boolean isLoginFlow, boolean needShowResultDialog, RastarCallback callback) {
        // Returns false by default, and none of its arguments are read.
        return false;
    }

    public void showLoginSuccessView(int loginType, UserDetail userDetail) {

    }

    public abstract Dialog showExitDialog(Context context, LogoutDialogData logoutDialogData, DialogInterface.OnClickListener buttonClick);

    public abstract Dialog showFullWebViewDialog(Context context, String title, String url);

    /**
     * The full form: each button has its own text, listener and flag that says whether a click
     * dismisses the dialog.
     */
    public abstract boolean showAlertDialog(Context context, String title, String subtitle,
                                            boolean cancelable, boolean onTouchCancel,
                                            String confirmText, DialogInterface.OnClickListener confirmListener,
                                            boolean isDismissWhenConfirm, String cancelText,
                                            DialogInterface.OnClickListener cancelListener, boolean isDismissWhenCancel);

    public boolean showAlertDialog(Context context, String title, String subtitle, boolean cancelable,
                                   boolean onTouchCancel, String confirmText, DialogInterface.OnClickListener confirmListener,
                                   String cancelText, DialogInterface.OnClickListener cancelListener) {
        // Passes true for both dismiss flags, so with this shorter form either button always
        // closes the dialog.
        return showAlertDialog(context, title, subtitle, cancelable, onTouchCancel, confirmText, confirmListener,
                true, cancelText,cancelListener,true);
    }

    public abstract void dispose();

    public abstract String getSdkRegion();
}
