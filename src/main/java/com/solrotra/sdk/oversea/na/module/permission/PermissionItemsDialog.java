package com.solrotra.sdk.oversea.na.module.permission;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import com.solrotra.sdk.oversea.na.framework.permission.RSPermissionWrapper;
import com.solrotra.sdk.oversea.na.framework.view.dialog.BaseDialog;

import java.util.List;

/**
 * What the dialogs that list permissions share: the permissions, shown under a header in the
 * layout's list; the listener that hears which button closed the dialog; no closing by the back key
 * or an outside tap.
 */
abstract class PermissionItemsDialog<T extends PermissionItemsDialog<T>> extends BaseDialog<T> {
    private final List<RSPermissionWrapper> permissions;
    private final DialogInterface.OnClickListener listener;

    PermissionItemsDialog(Activity activity, List<RSPermissionWrapper> permissions, DialogInterface.OnClickListener listener) {
        super(activity);
        this.permissions = permissions;
        this.listener = listener;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Lists the permissions in the list, under the header.
     */
    void listPermissions(ListView list, View header) {
        list.addHeaderView(header, null, false);
        list.setAdapter(new PermissionItemAdapter(getContext(), permissions));
    }

    /**
     * A button that closes the dialog, then tells the listener which it was.
     */
    View.OnClickListener closingButton(final int which) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                tell(which);
            }
        };
    }

    /**
     * Tells the listener, if there is one, which button was chosen.
     */
    void tell(int which) {
        if (listener != null) {
            listener.onClick(this, which);
        }
    }

    @Override
    public void setUiBeforeShow() {
    }
}
