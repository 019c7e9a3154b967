/*
 * Tests openAgeSignalsTestPage. Before login it shows a toast and starts nothing. After a Google
 * login, the backend has age_check set and a fake IP registered to a US region. The test waits for
 * the post-login IP lookup, opens AgeSignalTestActivity, and fills in a verification status, an
 * age range of 21 to 24 and the fake IP. It presses the test button and confirms the dialog. It
 * then waits for the account's age report and for an event carrying
 * age-signals-passAgeVerification.
 */
package com.solrotra.sdk.oversea.na.user.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import com.solrotra.sdk.oversea.backend.GoogleEndpoints;
import com.solrotra.sdk.oversea.google.GoogleTestSupport;
import com.solrotra.sdk.oversea.na.R;
import com.solrotra.sdk.oversea.na.api.RastarSDKProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * openAgeSignalsTestPage: refused before login; after login the test page runs the age-signals
 * flow with the result it was given (on Play's fake), from the fake IP's region to the age report.
 */
@RunWith(RobolectricTestRunner.class)
public class AgeSignalTestActivityTest extends GoogleTestSupport {

    @Test
    public void refusedBeforeLogin() {
        initEn();
        RastarSDKProxy.getInstance().openAgeSignalsTestPage(activity);
        // The toast text must match the SDK's message exactly.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void fakeResultIsCheckedAndReported() {
        backend.store.put("age_check", Boolean.TRUE);
        GoogleEndpoints.registerIpRegion(backend, "203.0.113.7", "United States", "US", "UT", true);
        initEn();
        googleLogin();
        // The check after login (loopback address: no age check there) ends before the page's.
        waitFor(() -> callsTo("/comm/v1/sdk-ip2region") == 1);
        awaitAnswers();
        RastarSDKProxy.getInstance().openAgeSignalsTestPage(activity);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AgeSignalTestActivity.class.getName(), intent.getComponent().getClassName());
        AgeSignalTestActivity page = Robolectric.buildActivity(AgeSignalTestActivity.class, intent).setup().get();

        ((Spinner) page.findViewById(R.id.rs_sp_age_signals_test_verify_status)).setSelection(0);
        ((EditText) page.findViewById(R.id.rs_age_signals_test_age_lower)).setText("21");
        ((EditText) page.findViewById(R.id.rs_age_signals_test_age_upper)).setText("24");
        ((EditText) page.findViewById(R.id.rs_rb_age_signals_test_fake_ip)).setText("203.0.113.7");
        // With status index 0, ages 21 and 24 and the fake IP filled in, the test button opens a
        // confirm dialog, and only its positive button starts the flow.
        page.findViewById(R.id.rs_age_signals_test_testing).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the confirm click posted.
        shadowOf(Looper.getMainLooper()).idle();

        waitFor(() -> GoogleEndpoints.reportedAge(backend, GoogleEndpoints.accountOf(backend, EMAIL)) != null);
        // The typed range is reported as lower-upper, so 21 and 24 give 21-24.
        assertEquals("21-24", GoogleEndpoints.reportedAge(backend, GoogleEndpoints.accountOf(backend, EMAIL)));
        // The report's client_ip is the IP typed on the page, not the device's address.
        assertEquals("203.0.113.7", lastCallTo("/v1/hybrid/platform-report/users-info-report").params.get("client_ip"));
        // The SDK took the backend's answer: the player passed.
        waitFor(() -> backend.calls.stream().anyMatch(call -> String.valueOf(call.params.get("properties"))
                .contains("age-signals-passAgeVerification")));
    }

    private com.solrotra.sdk.oversea.backend.BackendServer.Call lastCallTo(String path) {
        // Scans every recorded call and keeps the last one to the path, or null if there is none.
        com.solrotra.sdk.oversea.backend.BackendServer.Call last = null;
        for (com.solrotra.sdk.oversea.backend.BackendServer.Call call : backend.calls) {
            if (call.path.equals(path)) {
                last = call;
            }
        }
        return last;
    }
}
