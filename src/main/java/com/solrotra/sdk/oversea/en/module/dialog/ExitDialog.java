package com.solrotra.sdk.oversea.en.module.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.solrotra.sdk.oversea.en.R;
import com.solrotra.sdk.oversea.na.base.RSBaseDialog;
import com.solrotra.sdk.oversea.na.core.init.entity.LogoutDialogData;
import com.squareup.picasso.Picasso;

/**
 * Asks the player to confirm leaving the game. "Exit" reports BUTTON_NEGATIVE to the listener,
 * "continue game" reports BUTTON_POSITIVE; either button closes the dialog. The image comes from
 * the init data's logout dialog URL, which init has already fetched into Picasso's cache; without
 * data or URL the image is hidden.
 */
public class ExitDialog extends RSBaseDialog implements View.OnClickListener {

    private LogoutDialogData data;
    private DialogInterface.OnClickListener listener;

    public ExitDialog(Context context) {
        super(context);
    }

    public ExitDialog setData(LogoutDialogData data) {
        this.data = data;
        return this;
    }

    public ExitDialog setListener(DialogInterface.OnClickListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rastar_sdk_en_dialog_exit);

        ImageView ivImage = findViewById(R.id.rs_iv_exit_image);
        String imageUrl = null == data ? null : data.getDialog_url();
        if (TextUtils.isEmpty(imageUrl)) {
            ivImage.setVisibility(View.GONE);
        } else {
            ivImage.setVisibility(View.VISIBLE);
            Picasso.get().load(Uri.parse(imageUrl)).into(ivImage);
        }

        findViewById(R.id.rs_btn_exit_continue_game).setOnClickListener(this);
        findViewById(R.id.rs_btn_exit_confirm_exit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int which = R.id.rs_btn_exit_confirm_exit == v.getId() ? DialogInterface.BUTTON_NEGATIVE
                : DialogInterface.BUTTON_POSITIVE;
        dismiss();
        listener.onClick(this, which);
    }
}
