package com.solrotra.sdk.oversea.na.framework.view.debug;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solrotra.sdk.oversea.na.R;
import com.solrotra.sdk.oversea.na.core.RSProperties;
import com.solrotra.sdk.oversea.na.framework.common.SDKConstants;

/**
 * Developer aid: shows the raw error of a failed init or pay request (the title is a key such as
 * "error_init"). It appears only while the game runs the SDK in debug mode (Debug_Switch) and is
 * given a live Activity; otherwise nothing is shown.
 */
public class DebugDialog extends Dialog {
    private final String mTitle;
    private final String mContent;

    private DebugDialog(Context context, String title, String content) {
        super(context, R.style.rastar_sdk_dialog_theme);
        mTitle = title;
        mContent = content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rastar_sdk_debug_dialog);
        ((TextView) findViewById(R.id.rs_dd_title_tv)).setText(mTitle);
        ((TextView) findViewById(R.id.rs_dd_msg_tv)).setText(mContent);
        findViewById(R.id.rs_dd_confirm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public static void showDebugDialog(Context context, final String title, final String content) {
        if (!RSProperties.getInstance().getBoolean(SDKConstants.CONFIG_SDK_DEBUG_SWITCH, false)) {
            return;
        }
        if (!(context instanceof Activity)) {
            return;
        }
        final Activity activity = (Activity) context;
        if (activity.isFinishing()) {
            return;
        }
        // Request callbacks may come from any thread; a dialog must be shown on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing()) {
                    new DebugDialog(activity, title, content).show();
                }
            }
        });
    }
}
