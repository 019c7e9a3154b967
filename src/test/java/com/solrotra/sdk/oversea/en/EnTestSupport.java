package com.solrotra.sdk.oversea.en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.solrotra.sdk.oversea.SdkTestSupport;
import com.solrotra.sdk.oversea.en.user.LoginActivity;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.api.RastarSDKProxy;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Base of the EN region's tests: the SDK initialised through RastarSDKProxy with a recording global
 * callback, and the player's part on the SDK's screens (open the login screen, type, tap). Waiting
 * runs the main looper and moves its clock, so the screens' timers and delayed steps run.
 */
public abstract class EnTestSupport extends SdkTestSupport {

    /** What the game's global callback received, in order. */
    protected final List<RastarResult> results = new CopyOnWriteArrayList<>();

    protected final RastarCallback globalCallback = new RastarCallback() {
        @Override
        public void onResult(RastarResult result) {
            results.add(result);
        }
    };

    /** onApplicationCreate and init with the recording global callback; returns the init result. */
    protected RastarResult initEn() {
        startApp();
        RastarSDKProxy.getInstance().init(activity, globalCallback);
        return awaitCode(1001);
    }

    /** The first result with this code that the global callback got, once it came. */
    protected RastarResult awaitCode(final int code) {
        waitFor(() -> null != resultOf(code));
        return resultOf(code);
    }

    protected RastarResult resultOf(int code) {
        for (RastarResult result : results) {
            if (result.code == code) {
                return result;
            }
        }
        return null;
    }

    /** Runs the main looper, 50 ms of its clock at a time, until the condition holds (20 s at most). */
    protected void waitFor(BooleanSupplier condition) {
        waitUntil(condition, Duration.ofMillis(50), 2);
    }

    /** The login screen the game activity just started, brought up as the system would. */
    protected LoginActivity openedLoginScreen(Activity game) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    /** The page on top of the login screen. */
    @SuppressWarnings("unchecked")
    protected <T extends Fragment> T page(LoginActivity screen, Class<T> type) {
        shadowOf(Looper.getMainLooper()).idle();
        Fragment page = screen.getSupportFragmentManager().findFragmentById(R.id.rastar_sdk_fl_login_container);
        assertEquals(type, page.getClass());
        return (T) page;
    }

    protected void tap(Activity screen, int id) {
        View view = screen.findViewById(id);
        assertNotNull("no view " + id, view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    protected void check(Activity screen, int id) {
        ((CheckBox) screen.findViewById(id)).setChecked(true);
    }

    /** True when a window of the screen (a page tip, a panel) shows this text. */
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

    /** Taps the login home page's bottom-row way with this title (phone, email). */
    protected void tapLoginWay(LoginActivity screen, int titleRes) {
        for (int id : new int[]{R.id.rs_btn_login_other_left, R.id.rs_btn_login_other_center, R.id.rs_btn_login_other_right}) {
            Button way = screen.findViewById(id);
            if (way.getVisibility() == View.VISIBLE && app.getString(titleRes).contentEquals(way.getText())) {
                tap(screen, id);
                return;
            }
        }
        throw new AssertionError("no login way " + app.getString(titleRes));
    }

    /** Opens the phone page from the login home page; returns its area code once the list is there. */
    protected String phoneLoginPage(LoginActivity screen) {
        tapLoginWay(screen, com.solrotra.sdk.oversea.na.R.string.rastar_sdk_phone_login);
        final Button area = screen.findViewById(R.id.rs_btn_phone_login_phone_area);
        waitFor(() -> area.getText().length() > 0);
        return area.getText().toString();
    }

    /** The requests the stand-in got on this path. */
    protected long callsTo(String path) {
        return backend.calls.stream().filter(call -> call.path.equals(path)).count();
    }

    /**
     * Logs in as the device's guest from the login screen, as the player would; returns the
     * global callback's 2001.
     */
    protected RastarResult guestLogin(Activity game) {
        RastarSDKProxy.getInstance().userLogin();
        LoginActivity screen = openedLoginScreen(game);
        check(screen, R.id.rs_cb_login_agreements_check);
        return tapAndAwait(screen, R.id.rs_btn_login_guest, 2001);
    }

    /** Taps the view, then waits for the next result of the global callback, which must have this code. */
    protected RastarResult tapAndAwait(Activity screen, int id, int code) {
        final int before = results.size();
        tap(screen, id);
        waitFor(() -> results.size() > before);
        RastarResult result = results.get(before);
        assertEquals(result.toString(), code, result.code);
        return result;
    }
}
