/*
 * Drives the SDK proxy through the game permission flows on the activity from SdkTestSupport. A
 * check before init ends at once with 1004. In the init flow, a permission added before init is
 * shown in the statement dialog, confirmed, requested from the system and granted through grant,
 * after which init reports 1001. A later checkSelfPermissions request goes straight to the system
 * without a new dialog and reports 1005 with the granted permissions as JSON. grant waits for the
 * expected system request, grants it in the shadow app and passes the answer back through
 * handleOnRequestPermissionsResult.
 */
package com.solrotra.sdk.oversea.na.framework.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;

import com.solrotra.sdk.oversea.SdkTestSupport;
import com.solrotra.sdk.oversea.na.R;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.api.RastarSDKProxy;
import com.solrotra.sdk.oversea.na.module.permission.PermissionStatementDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The game's permissions, asked during init with the statement dialog or checked later, and
 * answered through the game's handleOnRequestPermissionsResult.
 */
@RunWith(RobolectricTestRunner.class)
public class GamePermissionsTest extends SdkTestSupport {

    /**
     * Results from checkSelfPermissions, collected through results::add as the callback.
     */
    private final List<RastarResult> results = new ArrayList<>();

    @Test
    public void checkBeforeInitAnswers1004() {
        startApp();
        RastarSDKProxy.getInstance().checkSelfPermissions(activity, results::add,
                new RSPermissionWrapper(Manifest.permission.CAMERA, "Camera", "Scans QR codes.", true));
        // The result may arrive asynchronously, so the test waits instead of asserting at once.
        waitUntil(() -> !results.isEmpty());
        assertEquals(1004, results.get(0).code);
    }

    @Test
    public void initAsksTheGamePermissionsAndCheckAsksDirectly() {
        startApp();
        RastarSDKProxy proxy = RastarSDKProxy.getInstance();
        // Added before init, since the init run is what shows this permission in the statement
        // dialog.
        proxy.addGameInitPermissions(new RSPermissionWrapper(Manifest.permission.CAMERA, "Camera", "Scans QR codes.", true));
        AtomicReference<RastarResult> init = new AtomicReference<>();
        proxy.init(activity, init::set);

        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof PermissionStatementDialog);
        Dialog statement = ShadowDialog.getLatestDialog();
        statement.findViewById(R.id.rs_btn_permission_statement_confirm).performClick();
        grant(Manifest.permission.CAMERA);
        // await blocks until init's callback sets the reference; the 1001 comes only after the
        // camera grant has been passed back.
        assertEquals(1001, await(init).code);

        proxy.checkSelfPermissions(activity, results::add,
                new RSPermissionWrapper(Manifest.permission.RECORD_AUDIO, "Microphone", "Voice chat.", false));
        grant(Manifest.permission.RECORD_AUDIO);
        // The latest dialog is still the statement one, so checkSelfPermissions opened no dialog
        // of its own.
        assertEquals(statement, ShadowDialog.getLatestDialog());
        waitUntil(() -> !results.isEmpty());
        assertEquals(1005, results.get(0).code);
        // data is a JSON array of the granted permission names.
        assertEquals("[\"" + Manifest.permission.RECORD_AUDIO + "\"]", results.get(0).data);
    }

    /** The system asked for the permission; the player allows it and the game hands the answer on. */
    private void grant(String permission) {
        // Waits for a system request for exactly this permission, since the request is made
        // asynchronously and an earlier request may still be the latest.
        waitUntil(() -> shadowOf(activity).getLastRequestedPermission() != null
                && permission.equals(shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // No result may arrive before the player has answered.
        assertTrue(results.isEmpty());
        // Granting in the shadow app makes later permission checks see it; the SDK learns of the
        // answer only through the call below.
        shadowOf(app).grantPermissions(permission);
        RastarSDKProxy.getInstance().handleOnRequestPermissionsResult(request.requestCode, new String[]{permission},
                new int[]{PackageManager.PERMISSION_GRANTED});
    }
}
