package com.solrotra.sdk.oversea.google;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.android.billingclient.api.PlayBillingStandIn;
import com.google.android.libraries.identity.googleid.GoogleSignInStandIn;
import com.google.android.play.agesignals.AgeSignalsManagerFactory;
import com.solrotra.sdk.oversea.en.EnTestSupport;
import com.solrotra.sdk.oversea.en.R;
import com.solrotra.sdk.oversea.en.user.LoginActivity;
import com.solrotra.sdk.oversea.na.api.RastarSDKProxy;
import com.solrotra.sdk.oversea.na.user.AgeSignalsManager;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

/**
 * Base of the Google module's tests: a Google account signed in on the device, nothing bought on
 * Play, Play's age signals as on a device outside any covered region; the SDK initialised through
 * RastarSDKProxy with a recording global callback (EnTestSupport).
 */
public abstract class GoogleTestSupport extends EnTestSupport {

    protected static final String EMAIL = "player@example.com";

    @Before
    public void resetDevice() throws Exception {
        PlayBillingStandIn.reset();
        GoogleSignInStandIn.signIn(EMAIL, "Player One");
        AgeSignalsManagerFactory.setDeviceManager(null);
        // No age-signals manager yet, as in a new process: the JVM keeps an earlier test's, which
        // still counts a request in flight when that test ended before the request's answer ran.
        Field manager = AgeSignalsManager.class.getDeclaredField("instance");
        manager.setAccessible(true);
        manager.set(null, null);
    }

    @After
    public void signOut() {
        GoogleSignInStandIn.signOut();
        AgeSignalsManagerFactory.setDeviceManager(null);
    }

    /** The player taps Google on the login screen (agreements accepted); the screen is returned. */
    protected LoginActivity tapGoogleLogin() {
        RastarSDKProxy.getInstance().userLogin();
        LoginActivity screen = openedLoginScreen(activity);
        check(screen, R.id.rs_cb_login_agreements_check);
        tap(screen, R.id.rs_btn_login_google);
        return screen;
    }

    /** A Google login from the login screen, which the global callback must answer with 2001. */
    protected void googleLogin() {
        tapGoogleLogin();
        awaitCode(2001);
    }

    /** The dialog now on top, once it is of this type and showing. */
    @SuppressWarnings("unchecked")
    protected <T extends Dialog> T dialogOf(final Class<T> type) {
        waitFor(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return (T) ShadowDialog.getLatestDialog();
    }

    protected void tapIn(Dialog dialog, int id) {
        View view = dialog.findViewById(id);
        assertNotNull("no view " + id, view);
        assertTrue(view.isEnabled());
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
