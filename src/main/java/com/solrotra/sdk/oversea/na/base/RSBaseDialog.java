package com.solrotra.sdk.oversea.na.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import com.solrotra.sdk.oversea.na.R;

/**
 * Base of the SDK's full dialogs (area select, payment selector, age level). Subclasses set their
 * own content in onCreate, and some of them never call super.onCreate, so the window is set up
 * here in the constructor: no title, a transparent background under the subclass's layout and a
 * dimmed screen behind it.
 */
public class RSBaseDialog extends Dialog {

    public RSBaseDialog(Context context) {
        super(context, R.style.rastar_sdk_dialog_theme_main);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }
}
