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
import com.solrotra.sdk.oversea.backend.GoogleEndpoints;
import com.solrotra.sdk.oversea.backend.UserEndpoints;
import com.solrotra.sdk.oversea.google.GoogleTestSupport;
import com.solrotra.sdk.oversea.na.R;
import com.solrotra.sdk.oversea.na.user.RastarSdkUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * J3's Google login as the login screen's Google button runs it (GoogleUserImpl and the sign-in
 * stand-in, then the backend), and the age-signals check that follows a login where the backend
 * says the player's region asks for it.
 */
@RunWith(RobolectricTestRunner.class)
public class GoogleUserTest extends GoogleTestSupport {

    /** The backend asks for the age check, and the player is where the law wants it. */
    private void ageCheckedRegion() {
        backend.store.put("age_check", Boolean.TRUE);
        GoogleEndpoints.registerIpRegion(backend, "127.0.0.1", "United States", "US", "TX", true);
    }

    @Test
    public void googleLoginMakesTheAccountOfTheGoogleUser() {
        initGame();
        assertEquals(2001, googleLogin().code);
        UserEndpoints.Account account = GoogleEndpoints.accountOf(backend, EMAIL);
        assertNotNull(account);
        assertEquals(account.uid, RastarSdkUser.getInstance().getAccountInfo().getUserDetail().getUid());
    }

    @Test
    public void noGoogleAccountOnTheDeviceIsACancel() {
        GoogleSignInStandIn.signOut();
        initGame();
        assertEquals(2003, googleLogin().code);
        assertFalse(RastarSdkUser.getInstance().hadLogin());
        assertEquals(0, callsTo("/v1/login/bind/"));
    }

    @Test
    public void underAgePlayerIsReportedAndStopped() {
        FakeAgeSignalsManager play = new FakeAgeSignalsManager();
        play.setNextAgeSignalsResult(AgeSignalsResult.builder().setUserStatus(1).setAgeLower(13).setAgeUpper(15).build());
        AgeSignalsManagerFactory.setDeviceManager(play);
        ageCheckedRegion();
        initGame();
        assertEquals(2001, googleLogin().code);
        final UserEndpoints.Account account = GoogleEndpoints.accountOf(backend, EMAIL);
        waitFor(() -> GoogleEndpoints.reportedAge(backend, account) != null);
        assertEquals("13-15", GoogleEndpoints.reportedAge(backend, account));
        waitFor(() -> showsText(activity, "You must be 18 or older to play this game."));
    }

    @Test
    public void appNotFromPlayCanOnlyExit() {
        FakeAgeSignalsManager play = new FakeAgeSignalsManager();
        play.setNextAgeSignalsException(new AgeSignalsException(-9));
        AgeSignalsManagerFactory.setDeviceManager(play);
        ageCheckedRegion();
        initGame();
        assertEquals(2001, googleLogin().code);
        final String message = app.getString(R.string.rastar_sdk_app_not_from_google_play_store);
        waitFor(() -> showsText(activity, message));
        assertFalse(showsText(activity, app.getString(R.string.rastar_sdk_retry)));
        assertNull(GoogleEndpoints.reportedAge(backend, GoogleEndpoints.accountOf(backend, EMAIL)));
    }
}
