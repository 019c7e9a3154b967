package com.solrotra.sdk.oversea.na.module.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.TextView;

import com.solrotra.sdk.oversea.na.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The permission dialogs report the player's choice through their buttons only, so the
 * permission step always ends in 1005 or 1006.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionDialogTest {
    private final List<Integer> clicked = new ArrayList<>();
    private final DialogInterface.OnClickListener record = (dialog, which) -> clicked.add(which);

    @Test
    public void permissionDialogAnswersOnlyThroughItsButtons() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionSingleDialog dialog = new PermissionSingleDialog(activity)
                .setMessage("The camera scans codes.")
                .setPositiveButton(R.string.rastar_sdk_go_setting, record)
                .setNegativeButton(R.string.rastar_sdk_refuse, record);
        dialog.show();
        assertEquals("The camera scans codes.",
                ((TextView) dialog.findViewById(R.id.rs_tv_single_permission_dialog_msg)).getText().toString());

        // The back key does not close it, so the caller always gets 1005 or 1006.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.rs_btn_single_permission_dialog_negative).performClick();
        assertEquals(List.of(DialogInterface.BUTTON_NEGATIVE), clicked);
        assertFalse(dialog.isShowing());
    }
}
