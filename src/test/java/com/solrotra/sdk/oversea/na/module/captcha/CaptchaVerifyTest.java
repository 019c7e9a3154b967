package com.solrotra.sdk.oversea.na.module.captcha;

import static org.junit.Assert.assertEquals;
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
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A captcha check through CaptchaManager: the slider dialog loads a puzzle from the captcha
 * service, and the piece slid into its gap gives the validate token.
 */
@RunWith(RobolectricTestRunner.class)
public class CaptchaVerifyTest extends SdkTestSupport {
    private final List<String> results = new CopyOnWriteArrayList<>();

    @Test
    public void pieceSlidIntoTheGapGivesTheValidateToken() throws Exception {
        Dialog dialog = slidePieceIntoTheGap();

        // The dialog shows its success state for a moment before it reports.
        waitUntil(() -> !results.isEmpty(), Duration.ofMillis(50), 5);
        assertTrue(((Set<?>) backend.store.get("captcha.tokens")).contains(results.get(0)));
        assertFalse(dialog.isShowing());
        // The closed dialog is no longer held once it has reported.
        Field current = CaptchaDialog.class.getDeclaredField("currentDialog");
        current.setAccessible(true);
        assertNull(current.get(null));
    }

    @Test
    public void backDuringTheSuccessPauseReportsOnlyTheCancel() {
        Dialog dialog = slidePieceIntoTheGap();
        View block = dialog.findViewById(R.id.rs_iv_captcha_dialog_slide_block);
        // The verify answer unlocks the slider and starts the success pause; back then closes it.
        waitUntil(block::isEnabled);
        dialog.cancel();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        assertEquals(List.of("canceled"), results);
    }

    private Dialog slidePieceIntoTheGap() {
        startApp();
        initCore();
        CaptchaManager.getInstance().captchaVerify(activity, "sms_freeze_verify", new CaptchaCallback<String>() {
            @Override
            public void onSuccess(String token) {
                results.add(token);
            }

            @Override
            public void onCanceled() {
                results.add("canceled");
            }

            @Override
            public void onFailed(int code, String msg) {
                results.add("failed " + code);
            }
        });
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof CaptchaDialog
                && ShadowDialog.getLatestDialog().findViewById(R.id.rs_iv_captcha_dialog_slide_block).isEnabled());

        Dialog dialog = ShadowDialog.getLatestDialog();
        View track = dialog.findViewById(R.id.rsdk_rl_captcha_slider_content);
        View block = dialog.findViewById(R.id.rs_iv_captcha_dialog_slide_block);
        float gapX = (float) (UserEndpoints.shownCaptchaGap(backend) * track.getWidth());
        block.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        block.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, gapX, 0, 0));
        block.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, gapX, 0, 0));
        return dialog;
    }
}
