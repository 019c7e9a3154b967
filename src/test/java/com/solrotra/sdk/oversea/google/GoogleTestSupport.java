package com.solrotra.sdk.oversea.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.billingclient.api.PlayBillingStandIn;
import com.google.android.libraries.identity.googleid.GoogleSignInStandIn;
import com.google.android.play.agesignals.AgeSignalsManagerFactory;
import com.solrotra.sdk.oversea.SdkTestSupport;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.api.RastarSDKProxy;
import com.solrotra.sdk.oversea.na.framework.common.SDKConstants;
import com.solrotra.sdk.oversea.na.user.RastarSdkUser;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * Base of the Google module's tests: a Google account signed in on the device, nothing bought on
 * Play, Play's age signals as on a device outside any covered region; the SDK initialised through
 * RastarSDKProxy with a recording global callback.
 */
public abstract class GoogleTestSupport extends SdkTestSupport {

    protected static final String EMAIL = "player@example.com";

    /** What the game's global callback received, in order. */
    protected final List<RastarResult> results = new CopyOnWriteArrayList<>();

    @Before
    public void resetDevice() {
        PlayBillingStandIn.reset();
        GoogleSignInStandIn.signIn(EMAIL, "Player One");
        AgeSignalsManagerFactory.setDeviceManager(null);
    }

    @After
    public void signOut() {
        GoogleSignInStandIn.signOut();
        AgeSignalsManagerFactory.setDeviceManager(null);
    }

    /** onApplicationCreate and init with the recording global callback, which must get 1001. */
    protected void initGame() {
        startApp();
        RastarSDKProxy.getInstance().init(activity, results::add);
        waitFor(() -> !results.isEmpty());
        assertEquals(results.get(0).toString(), 1001, results.get(0).code);
    }

    /**
     * The Google login behind the login screen's Google button: the GOOGLE USER component signs in
     * with the sign-in stand-in, then the SDK logs in at the backend with the ID token. Returns the
     * login's result.
     */
    protected RastarResult googleLogin() {
        final AtomicReference<RastarResult> result = new AtomicReference<>();
        RastarSdkUser.getInstance().platformLogin(activity, "GOOGLE", null, SDKConstants.BIND_TYPE_GP, true, null,
                new RastarCallback() {
                    @Override
                    public void onResult(RastarResult r) {
                        result.compareAndSet(null, r);
                    }
                });
        waitFor(() -> result.get() != null);
        return result.get();
    }

    /** Runs the main looper, 50 ms of its clock at a time, until the condition holds (20 s at most). */
    protected void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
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

    /** The requests the stand-in got on this path. */
    protected long callsTo(String path) {
        return backend.calls.stream().filter(call -> call.path.equals(path)).count();
    }

    /** True when a window of the activity (a dialog, a tip) shows this text. */
    protected boolean showsText(Activity screen, String text) {
        ShadowWindowManagerImpl windows = (ShadowWindowManagerImpl) shadowOf(screen.getWindowManager());
        for (View root : windows.getViews()) {
            if (hasText(root, text)) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
