package com.solrotra.sdk.oversea.na.module.permission;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.solrotra.sdk.oversea.na.R;
import com.solrotra.sdk.oversea.na.framework.permission.RSPermissionWrapper;

import java.util.List;

/**
 * Tells the player, before the system asks, which permissions the game will ask for and why. It
 * closes only through its confirm button, which calls the listener with BUTTON_POSITIVE; the
 * permission request follows from there.
 */
public class PermissionStatementDialog extends PermissionItemsDialog<PermissionStatementDialog> {

    public PermissionStatementDialog(Activity activity, List<RSPermissionWrapper> permissions, DialogInterface.OnClickListener listener) {
        super(activity, permissions, listener);
    }

    @Override
    public View onCreateView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.rastar_sdk_dialog_permission_statement, null);
        ListView list = view.findViewById(R.id.rs_lv_permission_statement_list);
        listPermissions(list, inflater.inflate(R.layout.rastar_sdk_permission_tips_header, list, false));
        view.findViewById(R.id.rs_btn_permission_statement_confirm).setOnClickListener(closingButton(DialogInterface.BUTTON_POSITIVE));
        return view;
    }
}
