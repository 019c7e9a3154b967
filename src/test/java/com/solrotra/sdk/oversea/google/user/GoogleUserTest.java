package com.solrotra.sdk.oversea.google.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.google.android.libraries.identity.googleid.GoogleSignInStandIn;
import com.google.android.play.agesignals.AgeSignalsException;
import com.google.android.play.agesignals.AgeSignalsManagerFactory;
import com.google.android.play.agesignals.AgeSignalsResult;
import com.google.android.play.agesignals.testing.FakeAgeSignalsManager;
import com.solrotra.sdk.oversea.backend.BackendServer;
import com.solrotra.sdk.oversea.backend.GoogleEndpoints;
import com.solrotra.sdk.oversea.backend.UserEndpoints;
import com.solrotra.sdk.oversea.en.user.LoginActivity;
import com.solrotra.sdk.oversea.google.GoogleTestSupport;
import com.solrotra.sdk.oversea.na.R;
import com.solrotra.sdk.oversea.na.api.RastarSDKProxy;
import com.solrotra.sdk.oversea.na.user.RastarSdkUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The Google login from RastarSDKProxy.userLogin and the login screen's Google button (GoogleUserImpl and the sign-in
 * stand-in, then the backend), and the age-signals check that follows a login where the backend
 * says the player's region asks for it.
 */
@RunWith(RobolectricTestRunner.class)
public class GoogleUserTest extends GoogleTestSupport {

    /**
     * Backend path the age range is reported to; tests count calls to it and make it fail.
     */
    private static final String REPORT_PATH = "/v1/hybrid/platform-report/users-info-report";

    /** The backend asks for the age check, and the player is where the law wants it. */
    private void ageCheckedRegion() {
        backend.store.put("age_check", Boolean.TRUE);
        // The loopback address is mapped to a US region, so the region lookup for the device's
        // requests lands where the check applies.
        GoogleEndpoints.registerIpRegion(backend, "127.0.0.1", "United States", "US", "TX", true);
    }

    @Test
    public void googleLoginMakesTheAccountOfTheGoogleUser() {
        initEn();
        googleLogin();
        UserEndpoints.Account account = GoogleEndpoints.accountOf(backend, EMAIL);
        assertNotNull(account);
        // The uid the SDK keeps after login must be the one the backend gave the account made for
        // EMAIL.
        assertEquals(account.uid, RastarSdkUser.getInstance().getAccountInfo().getUserDetail().getUid());
    }

    @Test
    public void noGoogleAccountOnTheDeviceIsACancel() {
        // Signing out removes the Google account that resetDevice put on the device, before init
        // runs.
        GoogleSignInStandIn.signOut();
        initEn();
        LoginActivity screen = tapGoogleLogin();
        final String canceled = app.getString(R.string.rastar_sdk_user_canceled);
        waitFor(() -> showsText(screen, canceled));
        assertFalse(RastarSdkUser.getInstance().hadLogin());
        // No call reaches the bind endpoint, so the cancel happens on the device before any
        // backend request.
        assertEquals(0, callsTo("/v1/login/bind/"));
    }

    @Test
    public void underAgePlayerIsReportedAndStopped() {
        FakeAgeSignalsManager play = new FakeAgeSignalsManager();
        // Age bounds 13 and 15 are expected to be reported as the string "13-15", lower bound
        // first.
        play.setNextAgeSignalsResult(AgeSignalsResult.builder().setUserStatus(1).setAgeLower(13).setAgeUpper(15).build());
        AgeSignalsManagerFactory.setDeviceManager(play);
        ageCheckedRegion();
        initEn();
        googleLogin();
        final UserEndpoints.Account account = GoogleEndpoints.accountOf(backend, EMAIL);
        waitFor(() -> GoogleEndpoints.reportedAge(backend, account) != null);
        assertEquals("13-15", GoogleEndpoints.reportedAge(backend, account));
        waitFor(() -> showsText(activity, "You must be 18 or older to play this game."));
    }

    @Test
    public void failedAgeReportLeavesTheNextLoginChecked() {
        FakeAgeSignalsManager play = new FakeAgeSignalsManager();
        play.setNextAgeSignalsResult(AgeSignalsResult.builder().setUserStatus(0).setAgeLower(25).setAgeUpper(34).build());
        AgeSignalsManagerFactory.setDeviceManager(play);
        ageCheckedRegion();
        backend.handle(REPORT_PATH, call -> BackendServer.fail(500, "Server busy"));
        initEn();
        googleLogin();
        waitFor(() -> callsTo(REPORT_PATH) == 1);
        // The first report has failed with 500; awaitAnswers lets the pending answers run so the
        // failure is fully handled before the account switch.
        awaitAnswers();
        RastarSDKProxy.getInstance().userSwitchAccount();
        LoginActivity screen = openedLoginScreen(activity);
        check(screen, com.solrotra.sdk.oversea.en.R.id.rs_cb_login_agreements_check);
        tap(screen, com.solrotra.sdk.oversea.en.R.id.rs_btn_login_google);
        // A second Google login sends a second report, so the failed report did not mark the
        // player as checked.
        waitFor(() -> callsTo(REPORT_PATH) == 2);
    }

    @Test
    public void appNotFromPlayCanOnlyExit() {
        FakeAgeSignalsManager play = new FakeAgeSignalsManager();
        play.setNextAgeSignalsException(new AgeSignalsException(-9));
        AgeSignalsManagerFactory.setDeviceManager(play);
        ageCheckedRegion();
        initEn();
        googleLogin();
        final String message = app.getString(R.string.rastar_sdk_app_not_from_google_play_store);
        waitFor(() -> showsText(activity, message));
        // No retry option is offered alongside the message, and no age range is reported, since
        // Play gave no result.
        assertFalse(showsText(activity, app.getString(R.string.rastar_sdk_retry)));
        assertNull(GoogleEndpoints.reportedAge(backend, GoogleEndpoints.accountOf(backend, EMAIL)));
    }
}
