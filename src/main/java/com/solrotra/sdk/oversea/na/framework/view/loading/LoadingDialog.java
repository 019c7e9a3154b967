/*
 * Builds its whole view tree in the constructor: a padded vertical box with the loading background
 * drawable, an indeterminate spinner, and a white caption that starts as the loading string.
 * setLoadingMessage only swaps the caption text, so callers can update it, for example with a
 * page's percentage, while the dialog is showing.
 */
package com.solrotra.sdk.oversea.na.framework.view.loading;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solrotra.sdk.oversea.na.R;

/**
 * A small spinning progress box with one line of text below it, such as "Loading" or a page's
 * progress like "42%". The view is built in code, since no layout exists for it.
 */
public class LoadingDialog extends Dialog {
    private final TextView mTvMessage;

    public LoadingDialog(Context context) {
        super(context, R.style.rastar_sdk_dialog_theme);
        // requestWindowFeature must run before setContentView at the end of the constructor, or
        // the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        if (window != null) {
            // Clears the theme's window background so only the content drawable shows around the
            // box.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        float density = context.getResources().getDisplayMetrics().density;
        // Converts dp to pixels, truncating: at density 2.0 the 16 dp padding becomes 32 px, the
        // spinner 80 px square, and the caption's top margin 16 px.
        int padding = (int) (16 * density);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.setPadding(padding, padding, padding, padding);
        content.setBackgroundResource(R.drawable.rastar_sdk_loading_dialog_bg);

        ProgressBar progressBar = new ProgressBar(context, null, 0, R.style.rastar_sdk_indeterminate_progress_blue);
        int size = (int) (40 * density);
        content.addView(progressBar, new LinearLayout.LayoutParams(size, size));

        mTvMessage = new TextView(context);
        mTvMessage.setTextColor(Color.WHITE);
        mTvMessage.setGravity(Gravity.CENTER);
        mTvMessage.setText(R.string.rastar_sdk_loading);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        textParams.topMargin = padding / 2;
        content.addView(mTvMessage, textParams);

        setContentView(content);
    }

    public void setLoadingMessage(String message) {
        mTvMessage.setText(message);
    }
}
