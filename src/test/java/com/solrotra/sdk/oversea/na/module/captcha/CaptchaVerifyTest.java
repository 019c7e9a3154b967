/*
 * Runs a captcha check end to end through CaptchaManager against the backend from SdkTestSupport.
 * Once the slider dialog is shown and its block is enabled, the test reads the gap position the
 * backend shows, drags the block there with down, move and up touch events, and advances the main
 * looper until the callback reports. The token given to onSuccess must be one the backend issued,
 * the dialog must be closed, and its static currentDialog field must be cleared.
 */
package com.solrotra.sdk.oversea.na.module.captcha;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.solrotra.sdk.oversea.SdkTestSupport;
import com.solrotra.sdk.oversea.backend.UserEndpoints;
import com.solrotra.sdk.oversea.na.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A captcha check through CaptchaManager: the slider dialog loads a puzzle from the captcha
 * service, and the piece slid into its gap gives the validate token.
 */
@RunWith(RobolectricTestRunner.class)
public class CaptchaVerifyTest extends SdkTestSupport {

    @Test
    public void pieceSlidIntoTheGapGivesTheValidateToken() throws Exception {
        startApp();
        initCore();
        final AtomicReference<String> result = new AtomicReference<>();
        // Each callback path writes a different value, so a cancel or a failure makes the token
        // assertion fail.
        CaptchaManager.getInstance().captchaVerify(activity, "sms_freeze_verify", new CaptchaCallback<String>() {
            @Override
            public void onSuccess(String token) {
                result.set(token);
            }

            @Override
            public void onCanceled() {
                result.set("canceled");
            }

            @Override
            public void onFailed(int code, String msg) {
                result.set("failed " + code);
            }
        });
        // Waits until the block is enabled as well as the dialog shown, so the drag below does not
        // go to a disabled view.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof CaptchaDialog
                && ShadowDialog.getLatestDialog().findViewById(R.id.rs_iv_captcha_dialog_slide_block).isEnabled());

        Dialog dialog = ShadowDialog.getLatestDialog();
        View track = dialog.findViewById(R.id.rsdk_rl_captcha_slider_content);
        View block = dialog.findViewById(R.id.rs_iv_captcha_dialog_slide_block);
        // The gap is read as a fraction of the track width; for example 0.4 on a 500-pixel track
        // gives 200 pixels.
        float gapX = (float) (UserEndpoints.shownCaptchaGap(backend) * track.getWidth());
        // Event times of 0, 10 and 20 ms with y at 0 form one horizontal drag from x 0 to the gap.
        block.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        block.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, gapX, 0, 0));
        block.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, gapX, 0, 0));

        // The dialog shows its success state for a moment before it reports.
        waitUntil(() -> {
            // Moves the paused main looper clock forward in 50 ms steps, so that delayed posts
            // such as the success pause get to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return result.get() != null;
        });
        // The backend keeps the tokens it issued as a set under "captcha.tokens".
        assertTrue(((Set<?>) backend.store.get("captcha.tokens")).contains(result.get()));
        assertFalse(dialog.isShowing());
        // The closed dialog is no longer held once it has reported.
        Field current = CaptchaDialog.class.getDeclaredField("currentDialog");
        // The field is static, so it is read with get(null).
        current.setAccessible(true);
        assertNull(current.get(null));
    }
}
