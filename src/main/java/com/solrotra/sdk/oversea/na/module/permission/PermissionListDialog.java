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
 * Explains the necessary permissions that the player denied, while the system still lets the game
 * ask again. The back button calls the listener with BUTTON_POSITIVE (ask again), the refuse
 * button with BUTTON_NEGATIVE; only they close it.
 */
public class PermissionListDialog extends PermissionItemsDialog<PermissionListDialog> {

    public PermissionListDialog(Activity activity, List<RSPermissionWrapper> permissions, DialogInterface.OnClickListener listener) {
        super(activity, permissions, listener);
    }

    @Override
    public View onCreateView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.rastar_sdk_dialog_permission_rationale, null);
        ListView list = view.findViewById(R.id.rs_lv_permission_rationale_list);
        listPermissions(list, inflater.inflate(R.layout.rastar_sdk_permission_tips_header, list, false));
        view.findViewById(R.id.rs_btn_permission_rationale_back).setOnClickListener(closingButton(DialogInterface.BUTTON_POSITIVE));
        view.findViewById(R.id.rs_btn_permission_rationale_refuse).setOnClickListener(closingButton(DialogInterface.BUTTON_NEGATIVE));
        return view;
    }
}
