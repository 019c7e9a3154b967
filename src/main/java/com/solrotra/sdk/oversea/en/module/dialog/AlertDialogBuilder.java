/*
 * Collects the dialog's settings in fields through chained setters, each returning the builder,
 * and turns them into views only when show() runs. show() creates a fresh inner dialog. That
 * dialog's onCreate reads the builder's fields directly, so the values in place when the dialog is
 * first shown are the ones used. bindButton applies the same visibility, style and click rule to
 * each of the two buttons.
 */
package com.solrotra.sdk.oversea.en.module.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solrotra.sdk.oversea.en.R;
import com.solrotra.sdk.oversea.na.base.RSBaseDialog;

/**
 * Builds and shows the region's alert dialog: an optional title, an optional message and up to
 * two buttons. The setters only store values; show() builds the dialog from them. An empty title
 * or message is hidden, a null or empty button text hides that button, and the divider shows only
 * between two buttons. A button click hands BUTTON_POSITIVE or BUTTON_NEGATIVE to its listener and
 * then dismisses the dialog.
 */
public class AlertDialogBuilder {

    /**
     * Used for resource lookups in the int setters and as the dialog's context in show().
     */
    private final Context context;
    private CharSequence title;
    private CharSequence message;
    private CharSequence positiveText;
    private CharSequence negativeText;
    private DialogInterface.OnClickListener positiveListener;
    private DialogInterface.OnClickListener negativeListener;
    /**
     * By default the back key cancels the dialog and a tap outside does not.
     */
    private boolean cancelable = true;
    private boolean canceledOnTouchOutside = false;
    /**
     * By default the positive button is the primary (red) one and the negative button is grey.
     */
    private boolean negativePrimary = false;
    private boolean positivePrimary = true;

    public AlertDialogBuilder(Context context) {
        this.context = context;
    }

    public AlertDialogBuilder setTitle(int resId) {
        // getString returns plain text, so any styling in the string resource is dropped here; the
        // other resource setters use getText and keep it.
        this.title = context.getString(resId);
        return this;
    }

    public AlertDialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public AlertDialogBuilder setMessage(int resId) {
        this.message = context.getText(resId);
        return this;
    }

    public AlertDialogBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    public AlertDialogBuilder setPositiveButton(int resId, DialogInterface.OnClickListener listener) {
        this.positiveText = context.getText(resId);
        this.positiveListener = listener;
        return this;
    }

    public AlertDialogBuilder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        this.positiveText = text;
        this.positiveListener = listener;
        return this;
    }

    public AlertDialogBuilder setNegativeButton(int resId, DialogInterface.OnClickListener listener) {
        this.negativeText = context.getText(resId);
        this.negativeListener = listener;
        return this;
    }

    public AlertDialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        this.negativeText = text;
        this.negativeListener = listener;
        return this;
    }

    public AlertDialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public AlertDialogBuilder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        return this;
    }

    /**
     * Picks which buttons get the primary style. The argument order is cancel first, then ok.
     */
    public AlertDialogBuilder setButtonEmphasis(boolean cancelPrimary, boolean okPrimary) {
        this.negativePrimary = cancelPrimary;
        this.positivePrimary = okPrimary;
        return this;
    }

    /**
     * Each call builds a new dialog, so one builder can be shown more than once. The cancel flags
     * are set before show(), which is what first runs onCreate.
     */
    public Dialog show() {
        AlertDialog dialog = new AlertDialog(context);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.show();
        return dialog;
    }

    /**
     * Non-static inner class: its onCreate reads the title, message, button texts, listeners and
     * emphasis from the enclosing builder, so setter calls made after show() do not reach a dialog
     * that is already created.
     */
    private class AlertDialog extends RSBaseDialog {

        AlertDialog(Context context) {
            super(context);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.rastar_sdk_en_alert_dialog);

            TextView tvTitle = findViewById(R.id.rs_tv_alert_dialog_title);
            TextView tvMsg = findViewById(R.id.rs_tv_alert_dialog_msg);
            Button btnPositive = findViewById(R.id.rs_btn_alert_dialog_positive);
            Button btnNegative = findViewById(R.id.rs_btn_alert_dialog_negative);
            View divider = findViewById(R.id.rs_view_alert_dialog_btn_divider);

            // TextUtils.isEmpty treats null and zero length alike, so an unset title or message
            // collapses its view.
            tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
            tvTitle.setText(title);
            tvMsg.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
            tvMsg.setText(message);

            bindButton(btnPositive, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE, positivePrimary);
            bindButton(btnNegative, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE, negativePrimary);

            // Derived from the texts, not the listeners, so a button with text but no listener
            // still counts. Example: positive "OK" with a null negative gives false, and the
            // divider is GONE beside the lone button.
            boolean bothShown = !TextUtils.isEmpty(positiveText) && !TextUtils.isEmpty(negativeText);
            divider.setVisibility(bothShown ? View.VISIBLE : View.GONE);
        }

        /**
         * Shows or hides the button by its text, styles it as primary (red selector, white text)
         * or secondary (grey selector, dark grey text), and wires the click. With the defaults,
         * positive is primary and negative is secondary.
         */
        private void bindButton(Button button, CharSequence text, final DialogInterface.OnClickListener listener,
                                final int which, boolean primary) {
            button.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
            button.setText(text);
            button.setBackgroundResource(primary ? R.drawable.rastar_sdk_en_btn_main_red_selector
                    : R.drawable.rastar_sdk_en_btn_gray_selector);
            button.setTextColor(primary ? Color.WHITE : Color.DKGRAY);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener runs first, so it still sees the dialog showing.
                    if (listener != null) {
                        listener.onClick(AlertDialog.this, which);
                    }
                    // Runs even when no listener was set, so every visible button closes the
                    // dialog.
                    dismiss();
                }
            });
        }
    }
}
