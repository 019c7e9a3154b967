/*
 * Exercises the permission dialogs and RSPermissionManager on a plain Robolectric activity,
 * without SDK init. The single dialog test shows that back does not dismiss the dialog and that a
 * button click both reports and closes it. The other two tests take a necessary camera permission
 * through the statement dialog, the system request and a denial, which opens the settings dialog.
 * Choosing settings starts the app details page for a result, and granting and then returning ends
 * in 1005, while refusing ends in 1006. startRequest and deny hold the shared steps, and tearDown
 * disposes the manager singleton after each test.
 */
package com.solrotra.sdk.oversea.na.module.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.TextView;

import com.solrotra.sdk.oversea.na.R;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.framework.common.RSCallbackManager;
import com.solrotra.sdk.oversea.na.framework.common.RSCallbackManagerImpl;
import com.solrotra.sdk.oversea.na.framework.permission.RSPermissionManager;
import com.solrotra.sdk.oversea.na.framework.permission.RSPermissionWrapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The permission dialogs report the player's choice through their buttons only, so the
 * permission step of init always ends in 1005 or 1006.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionDialogTest {
    private static final String CAMERA = Manifest.permission.CAMERA;
    private final List<Integer> clicked = new ArrayList<>();
    /**
     * Records the button index each click passes, so the test can check that there was exactly one
     * negative click.
     */
    private final DialogInterface.OnClickListener record = (dialog, which) -> clicked.add(which);
    /**
     * Results of requestPermissions; each flow must report exactly once.
     */
    private final List<RastarResult> results = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        // setup takes the activity through create, start and resume, so dialogs can be shown on
        // it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // The manager is a process-wide singleton, so without dispose a later test would start
        // from this test's state.
        RSPermissionManager.getInstance().dispose();
    }

    @Test
    public void singleDialogAnswersOnlyThroughItsButtons() {
        PermissionSingleDialog dialog = new PermissionSingleDialog(activity)
                .setMessage("The camera scans codes.")
                .setPositiveButton(R.string.rastar_sdk_go_setting, record)
                .setNegativeButton(R.string.rastar_sdk_refuse, record);
        dialog.show();
        assertEquals("The camera scans codes.",
                ((TextView) dialog.findViewById(R.id.rs_tv_single_permission_dialog_msg)).getText().toString());

        // Back is ignored, so the player cannot leave the dialog without choosing.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.rs_btn_single_permission_dialog_negative).performClick();
        // Exactly one click, with BUTTON_NEGATIVE as its index.
        assertEquals(List.of(DialogInterface.BUTTON_NEGATIVE), clicked);
        assertFalse(dialog.isShowing());
    }

    /**
     * Statement, system request, refusal with "don't ask again", settings dialog: the settings
     * button opens the app's settings page, and coming back asks again.
     */
    @Test
    public void refusedNecessaryPermissionGoesThroughTheSettingsPage() {
        Dialog statement = startRequest();
        statement.findViewById(R.id.rs_btn_permission_statement_confirm).performClick();
        // Confirming issues the system request at once, so it can be read without waiting.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(CAMERA, request.requestedPermissions[0]);

        deny(request.requestCode);
        Dialog setting = ShadowDialog.getLatestDialog();
        assertTrue(setting instanceof PermissionSettingDialog);
        setting.findViewById(R.id.rs_btn_permission_setting_setting).performClick();
        // The settings page is started for a result, which gives a request code the callback
        // manager routes back.
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        // There is still no result while the player is on the settings page.
        assertTrue(results.isEmpty());

        shadowOf(activity.getApplication()).grantPermissions(CAMERA);
        // The player turns the permission on in settings; coming back delivers RESULT_CANCELED
        // through the callback manager, and that makes the manager check again.
        RSCallbackManager.getInstance().onActivityResult(settings.requestCode, Activity.RESULT_CANCELED, null);
        // The new check finds the permission granted and reports once, with 1005.
        assertEquals(1, results.size());
        assertEquals(1005, results.get(0).code);
    }

    @Test
    public void refusingInTheSettingsDialogEndsWith1006() {
        startRequest().findViewById(R.id.rs_btn_permission_statement_confirm).performClick();
        deny(shadowOf(activity).getLastRequestedPermission().requestCode);

        ShadowDialog.getLatestDialog().findViewById(R.id.rs_btn_permission_setting_refuse).performClick();
        assertEquals(1, results.size());
        assertEquals(1006, results.get(0).code);
        // The settings dialog closes once it has reported.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    private Dialog startRequest() {
        RSPermissionManager manager = RSPermissionManager.getInstance();
        manager.addPermissionWrapper(new RSPermissionWrapper(CAMERA, "Camera", "Scans QR codes.", true), true);
        // The statement dialog is shown synchronously, so getLatestDialog returns it right away.
        manager.requestPermissions(activity, true, results::add);
        Dialog statement = ShadowDialog.getLatestDialog();
        assertTrue(statement instanceof PermissionStatementDialog);
        // Back must not close the statement dialog either.
        statement.onBackPressed();
        assertTrue(statement.isShowing());
        return statement;
    }

    private void deny(int requestCode) {
        // The system request uses the code of the RequestPermission offset, so the denial is
        // routed back by that code.
        assertEquals(RSCallbackManagerImpl.RequestCodeOffset.RequestPermission.toRequestCode(), requestCode);
        // Passes a denial straight to the manager, as the activity would forward it; the caller
        // then expects the settings dialog.
        RSPermissionManager.getInstance().onRequestPermissionsResult(requestCode, new String[]{CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
    }
}
