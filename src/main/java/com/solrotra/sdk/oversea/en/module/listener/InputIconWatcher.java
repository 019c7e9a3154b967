package com.solrotra.sdk.oversea.en.module.listener;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.ImageView;

/**
 * Keeps an input field's leading icon in step with its content: the active image while the field
 * holds text, the normal image while it is empty.
 */
public class InputIconWatcher implements TextWatcher {

    private final ImageView icon;
    private final int normalResId;
    private final int activeResId;

    public InputIconWatcher(ImageView icon, int normalResId, int activeResId) {
        this.icon = icon;
        this.normalResId = normalResId;
        this.activeResId = activeResId;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        icon.setImageResource(TextUtils.isEmpty(s) ? normalResId : activeResId);
    }
}
