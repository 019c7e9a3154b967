/*
 * Builds a prompt about one permission with up to two buttons. The setters only store the message,
 * button texts and listeners, and each returns the dialog so calls can be chained. onCreateView
 * inflates the layout, keeps its views and wires each button to dismiss the dialog and then call
 * its listener. setUiBeforeShow then copies the stored values into those views and hides any
 * button without text. Because setUiBeforeShow uses the views that onCreateView assigns,
 * onCreateView must run before it.
 */
package com.solrotra.sdk.oversea.na.module.permission;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solrotra.sdk.oversea.na.R;
import com.solrotra.sdk.oversea.na.framework.view.dialog.BaseDialog;

/**
 * Asks about one necessary permission that was denied: its description, and two buttons whose
 * texts and listeners the caller sets. Either button closes it; the back key and outside taps do
 * not, so the caller always hears which button was chosen. The setters only store values; the
 * views read them in setUiBeforeShow.
 */
public class PermissionSingleDialog extends BaseDialog<PermissionSingleDialog> {
    private TextView mTvMsg;
    private Button mBtnPositive, mBtnNegative;
    private View mBtnDivider;

    /**
     * These empty defaults mean that a dialog shown without any setter has no message and hides
     * both buttons.
     */
    private CharSequence mMsgText = "";
    private CharSequence mPositiveText = "", mNegativeText = "";
    private DialogInterface.OnClickListener mPositiveListener, mNegativeListener;

    public PermissionSingleDialog(Activity activity) {
        super(activity);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public PermissionSingleDialog setMessage(CharSequence msg) {
        mMsgText = msg;
        return this;
    }

    /**
     * A resId of 0 hides the button.
     */
    public PermissionSingleDialog setPositiveButton(int resId, DialogInterface.OnClickListener listener) {
        // getText keeps any styling in the string resource. The empty string stored for 0 is what
        // makes setUiBeforeShow hide the button.
        mPositiveText = resId == 0 ? "" : getContext().getText(resId);
        mPositiveListener = listener;
        return this;
    }

    /**
     * The same rule applies here: a resId of 0 stores empty text, which hides the negative button
     * and also its divider.
     */
    public PermissionSingleDialog setNegativeButton(int resId, DialogInterface.OnClickListener listener) {
        mNegativeText = resId == 0 ? "" : getContext().getText(resId);
        mNegativeListener = listener;
        return this;
    }

    @Override
    public View onCreateView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.rastar_sdk_dialog_single_permission, null);
        mTvMsg = view.findViewById(R.id.rs_tv_single_permission_dialog_msg);
        mBtnPositive = view.findViewById(R.id.rs_btn_single_permission_dialog_positive);
        mBtnNegative = view.findViewById(R.id.rs_btn_single_permission_dialog_negative);
        mBtnDivider = view.findViewById(R.id.rs_view_single_permission_dialog_btn_divider);
        mBtnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, so a listener that opens
                // another dialog opens it after this one has closed.
                dismiss();
                // Without a listener the button still closes the dialog, and nothing else happens.
                if (mPositiveListener != null) {
                    mPositiveListener.onClick(PermissionSingleDialog.this, DialogInterface.BUTTON_POSITIVE);
                }
            }
        });
        mBtnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mNegativeListener != null) {
                    mNegativeListener.onClick(PermissionSingleDialog.this, DialogInterface.BUTTON_NEGATIVE);
                }
            }
        });
        return view;
    }

    @Override
    public void setUiBeforeShow() {
        mTvMsg.setText(mMsgText);
        mBtnPositive.setText(mPositiveText);
        mBtnNegative.setText(mNegativeText);
        boolean showPositive = !TextUtils.isEmpty(mPositiveText);
        boolean showNegative = !TextUtils.isEmpty(mNegativeText);
        mBtnPositive.setVisibility(showPositive ? View.VISIBLE : View.GONE);
        mBtnNegative.setVisibility(showNegative ? View.VISIBLE : View.GONE);
        // The divider shows only when both buttons do. For example, with positive text set and a
        // negative resId of 0, the positive button is VISIBLE and both the negative button and the
        // divider are GONE.
        mBtnDivider.setVisibility(showPositive && showNegative ? View.VISIBLE : View.GONE);
    }
}
