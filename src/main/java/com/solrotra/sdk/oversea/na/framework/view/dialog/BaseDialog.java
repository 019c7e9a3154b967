package com.solrotra.sdk.oversea.na.framework.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.solrotra.sdk.oversea.na.R;

/**
 * Base of the SDK's own dialogs. A subclass builds its content in onCreateView, which runs once
 * when the dialog is first shown, and applies the values its setters stored in setUiBeforeShow,
 * which runs on every show after the content exists and before the dialog appears. The type
 * parameter is the subclass, so its setters can return it.
 */
public abstract class BaseDialog<T extends BaseDialog<T>> extends Dialog {

    public BaseDialog(Context context) {
        super(context, R.style.rastar_sdk_dialog_theme);
    }

    /**
     * Returns the content view of the dialog.
     */
    public abstract View onCreateView();

    /**
     * Moves the stored values into the views.
     */
    public abstract void setUiBeforeShow();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(onCreateView());
        Window window = getWindow();
        if (window != null) {
            window.setLayout(getContext().getResources().getDimensionPixelSize(R.dimen.rastar_sdk_dialog_width_common),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        setUiBeforeShow();
    }
}
