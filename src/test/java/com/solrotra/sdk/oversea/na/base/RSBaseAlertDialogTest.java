/*
 * Builds RSBaseAlertDialog on a bare Robolectric activity with chained setters, shows it, and
 * reads the outcome back from the dialog's own views by resource id. Both buttons share one
 * listener that records the "which" of each click, so the list shows which button fired and that
 * only one did.
 */
package com.solrotra.sdk.oversea.na.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solrotra.sdk.oversea.na.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's alert dialog: values set before show reach the views, and a button reaches its
 * listener with its own "which" and closes the dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class RSBaseAlertDialogTest {
    private Activity activity;
    private final List<Integer> clicked = new ArrayList<>();
    /**
     * Both buttons use this listener, so the recorded "which" value alone tells them apart.
     */
    private final DialogInterface.OnClickListener record = (dialog, which) -> clicked.add(which);

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void alertButtonsReachTheirListenersAndDismiss() {
        RSBaseAlertDialog dialog = new RSBaseAlertDialog(activity)
                .setTitleText("Sign out")
                .setMessage("Sure?")
                .setPositiveButton(R.string.rastar_sdk_confirm, record)
                .setNegativeButton("", record);
        // The setters run before show and the views are read after it, so the set values must
        // carry into the views when the dialog shows.
        dialog.show();

        assertEquals("Sign out", ((TextView) dialog.findViewById(R.id.rs_tv_alert_dialog_title)).getText().toString());
        assertEquals("Sure?", ((TextView) dialog.findViewById(R.id.rs_tv_alert_dialog_msg)).getText().toString());
        Button positive = dialog.findViewById(R.id.rs_btn_alert_dialog_positive);
        // A string resource id passed to the button shows as the resolved string.
        assertEquals(activity.getString(R.string.rastar_sdk_confirm), positive.getText().toString());
        // An empty text hides the negative button and the divider beside it.
        assertEquals(View.GONE, dialog.findViewById(R.id.rs_btn_alert_dialog_negative).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.rs_view_alert_dialog_btn_divider).getVisibility());

        // A click must both call the listener with BUTTON_POSITIVE and dismiss the dialog.
        positive.performClick();
        assertEquals(List.of(DialogInterface.BUTTON_POSITIVE), clicked);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aResIdOfZeroHidesItsButton() {
        RSBaseAlertDialog dialog = new RSBaseAlertDialog(activity).setMessage("Sure?")
                .setPositiveButton(0, record).setNegativeButton(0, record);
        dialog.show();

        assertEquals(View.GONE, dialog.findViewById(R.id.rs_btn_alert_dialog_positive).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.rs_btn_alert_dialog_negative).getVisibility());
    }
}
