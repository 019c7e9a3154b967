/*
 * Builds a two-button alert dialog on top of BaseDialog, with an optional title, message, negative
 * and positive button. The setters only store text, listeners and dismiss flags in fields and
 * return this so they can be chained. onCreateView inflates the layout and hides every part.
 * setUiBeforeShow then copies the stored values into the views, shows only the parts that have
 * non-empty text, and wires the button clicks. Values set after setUiBeforeShow has run do not
 * reach the views unless it runs again.
 */
package com.solrotra.sdk.oversea.na.base;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solrotra.sdk.oversea.na.R;
import com.solrotra.sdk.oversea.na.framework.view.dialog.BaseDialog;

public class RSBaseAlertDialog extends BaseDialog<RSBaseAlertDialog> {
    private TextView mTvTitle, mTvMsg;
    private Button mBtnNegative, mBtnPositive;
    private View mBtnDivider;

    /**
     * Empty defaults mean a title or message that is never set stays hidden, because
     * setUiBeforeShow tests each one with TextUtils.isEmpty.
     */
    private CharSequence mTitleText = "", mMsgText = "";
    private CharSequence mNegativeText = "", mPositiveText = "";
    private DialogInterface.OnClickListener mNegativeListener = null, mPositiveListener = null;
    /**
     * Each button's show flag is set together with its text by the matching setter, so a button is
     * visible only after it is given a non-zero resource id or non-empty text.
     */
    private boolean mShowNegativeButton = false, mShowPositiveButton = false;
    /**
     * Both dismiss flags start true, so any click closes the dialog unless setDismissOnClick turns
     * that off.
     */
    private boolean mDismissOnNegativeClick = true, mDismissOnPositiveClick = true;

    public RSBaseAlertDialog(Context context) {
        super(context);
        // Touching outside the dialog does not cancel it unless a caller turns this back on later.
        setCanceledOnTouchOutside(false);
    }

    /**
     * Hides all five views so nothing shows before setUiBeforeShow decides what is visible.
     */
    private void initView(View contentView) {
        mTvTitle = contentView.findViewById(R.id.rs_tv_alert_dialog_title);
        mTvMsg = contentView.findViewById(R.id.rs_tv_alert_dialog_msg);
        mBtnPositive = contentView.findViewById(R.id.rs_btn_alert_dialog_positive);
        mBtnNegative = contentView.findViewById(R.id.rs_btn_alert_dialog_negative);
        mBtnDivider = contentView.findViewById(R.id.rs_view_alert_dialog_btn_divider);

        mTvTitle.setVisibility(View.GONE);
        mTvMsg.setVisibility(View.GONE);
        mBtnPositive.setVisibility(View.GONE);
        mBtnNegative.setVisibility(View.GONE);
        mBtnDivider.setVisibility(View.GONE);
    }

    private void updateButtons() {
        if (mBtnPositive != null) {
            mBtnPositive.setVisibility(mShowPositiveButton ? View.VISIBLE : View.GONE);
        }
        if (mBtnNegative != null) {
            mBtnNegative.setVisibility(mShowNegativeButton ? View.VISIBLE : View.GONE);
        }

        // The divider shows only when both buttons show; for example, with only a positive button
        // set, the positive button is visible while the negative button and the divider stay gone.
        mBtnDivider.setVisibility((mShowPositiveButton && mShowNegativeButton) ? View.VISIBLE : View.GONE);
    }

    @Override
    public View onCreateView() {
        // The layout is inflated with no parent view, and the dialog is the one that holds it.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.rastar_sdk_base_alert_dialog, null);
        initView(view);
        return view;
    }

    public RSBaseAlertDialog setDismissOnClick(boolean dismissOnClick) {
        mDismissOnNegativeClick = dismissOnClick;
        mDismissOnPositiveClick = dismissOnClick;
        return this;
    }

    /**
     * Sets each button's dismiss behaviour on its own; for example, (false, true) keeps the dialog
     * open on negative clicks but closes it on positive clicks.
     */
    public RSBaseAlertDialog setDismissOnClick(boolean dismissOnNegativeClick, boolean dismissOnPositiveClick) {
        mDismissOnNegativeClick = dismissOnNegativeClick;
        mDismissOnPositiveClick = dismissOnPositiveClick;
        return this;
    }

    public RSBaseAlertDialog setMessage(CharSequence msg) {
        mMsgText = msg;
        return this;
    }

    public RSBaseAlertDialog setMessage(int resId) {
        // getText keeps any styling in the string resource, while setTitleText(int) uses getString
        // and returns plain text.
        mMsgText = getContext().getText(resId);
        return this;
    }

    public RSBaseAlertDialog setNegativeButton(int resId, final DialogInterface.OnClickListener listener) {
        // A resource id of 0 hides the button and stores "" as its text, but the listener is still
        // stored.
        mShowNegativeButton = (resId != 0);
        mNegativeText = mShowNegativeButton ? getContext().getText(resId) : "";
        mNegativeListener = listener;

        return this;
    }

    public RSBaseAlertDialog setNegativeButton(CharSequence text, final DialogInterface.OnClickListener listener) {
        // A null or empty text hides the button, and the text is still stored as given.
        mShowNegativeButton = (!TextUtils.isEmpty(text));
        mNegativeText = text;
        mNegativeListener = listener;

        return this;
    }

    public RSBaseAlertDialog setPositiveButton(int resId, final DialogInterface.OnClickListener listener) {
        mShowPositiveButton = (resId != 0);
        mPositiveText = mShowPositiveButton ? getContext().getText(resId) : "";
        mPositiveListener = listener;

        return this;
    }

    public RSBaseAlertDialog setPositiveButton(CharSequence text, final DialogInterface.OnClickListener listener) {
        mShowPositiveButton =(!TextUtils.isEmpty(text));
        mPositiveText = text;
        mPositiveListener = listener;
        return this;
    }

    public RSBaseAlertDialog setTitleText(CharSequence title) {
        mTitleText = title;
        return this;
    }

    public RSBaseAlertDialog setTitleText(int resId) {
        mTitleText = getContext().getString(resId);
        return this;
    }

    @Override
    public void setUiBeforeShow() {
        // Reads views bound in initView, so onCreateView must have run before this method is
        // called.
        if (TextUtils.isEmpty(mTitleText)) {
            mTvTitle.setVisibility(View.GONE);
        } else {
            mTvTitle.setVisibility(View.VISIBLE);
            mTvTitle.setText(mTitleText);
        }

        if (TextUtils.isEmpty(mMsgText)) {
            mTvMsg.setVisibility(View.GONE);
        } else {
            mTvMsg.setVisibility(View.VISIBLE);
            mTvMsg.setText(mMsgText);
        }

        mBtnNegative.setText(mNegativeText);
        mBtnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before any dismiss and receives this dialog and
                // BUTTON_NEGATIVE; a null listener skips the call and the dialog still dismisses
                // when the flag is set.
                if (mNegativeListener != null) {
                    mNegativeListener.onClick(RSBaseAlertDialog.this, DialogInterface.BUTTON_NEGATIVE);
                }
                if (mDismissOnNegativeClick) {
                    dismiss();
                }
            }
        });

        mBtnPositive.setText(mPositiveText);
        mBtnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same order as the negative button: the listener first, with BUTTON_POSITIVE, and
                // then a dismiss only if mDismissOnPositiveClick is set.
                if (mPositiveListener != null) {
                    mPositiveListener.onClick(RSBaseAlertDialog.this, DialogInterface.BUTTON_POSITIVE);
                }
                if (mDismissOnPositiveClick) {
                    dismiss();
                }
            }
        });

        // Runs last, after the texts and listeners are set, and it changes only the visibility of
        // the two buttons and the divider.
        updateButtons();
    }
}
