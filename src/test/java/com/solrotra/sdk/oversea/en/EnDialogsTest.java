/*
 * Opens the EN core's exit and agreement dialogs through RastarSDKProxy after the EN init in the
 * setup. It finds each dialog as the latest shown and taps buttons through tapIn, then checks the
 * codes the game receives. Exit answers 1003 only on the exit button, never on continue; the
 * agreements answer 1010 on agree and 1011 on disagree. Each dialog is opened a second time to
 * test the other choice, so each test waits for a new dialog object before tapping.
 */
package com.solrotra.sdk.oversea.en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;

import com.solrotra.sdk.oversea.en.module.dialog.ExitDialog;
import com.solrotra.sdk.oversea.en.user.dialog.UserProtocolDialog;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.api.RastarSDKProxy;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The EN core's dialogs that the game opens: the exit confirmation and the agreements.
 */
@RunWith(RobolectricTestRunner.class)
public class EnDialogsTest extends EnTestSupport {

    @Before
    public void init() {
        initEn();
    }

    /** "Continue game" only closes the exit dialog; "exit game" ends the SDK with 1003, as userExit does. */
    @Test
    public void exitDialogExitsOnlyOnExit() {
        RastarSDKProxy.getInstance().showExitDialog();
        // The dialog appears asynchronously, so the test polls until the latest dialog is an
        // ExitDialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ExitDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        tapIn(dialog, R.id.rs_btn_exit_continue_game);
        assertFalse(dialog.isShowing());
        // Continue produced no 1003, so the SDK was not ended.
        assertNull(resultOf(1003));

        RastarSDKProxy.getInstance().showExitDialog();
        // The closed dialog stays the latest until the new one shows, so the test waits for a
        // different instance.
        waitFor(() -> ShadowDialog.getLatestDialog() != dialog);
        tapIn(ShadowDialog.getLatestDialog(), R.id.rs_btn_exit_confirm_exit);
        assertEquals("exit game success.", awaitCode(1003).msg);
    }

    /** userExit without a dialog. */
    @Test
    public void userExitAnswers1003() {
        RastarSDKProxy.getInstance().userExit();
        awaitCode(1003);
    }

    /** The two agreements in their tabs; agree answers 1010, disagree 1011. */
    @Test
    public void agreementsAnswerAgreeAndDisagree() {
        // A thread-safe list, because waitFor reads it while answers are being added.
        final List<RastarResult> answers = new CopyOnWriteArrayList<>();
        RastarSDKProxy.getInstance().showAgreements(answers::add);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UserProtocolDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        WebView page = dialog.findViewById(R.id.rs_webview_user_agreements);
        // The first tab loads the user protocol address into the dialog's WebView.
        assertEquals(ApiUrl.API_USER_PROTOCOL, shadowOf(page).getLastLoadedUrl());
        tapIn(dialog, R.id.rs_rbtn_agreements_two);
        // The second tab loads the privacy address into the same WebView.
        assertEquals(ApiUrl.API_PRIVETE_PROTOCOL, shadowOf(page).getLastLoadedUrl());
        tapIn(dialog, R.id.rs_btn_user_agreements_positive);
        waitFor(() -> answers.size() == 1);
        assertEquals(1010, answers.get(0).code);

        RastarSDKProxy.getInstance().showAgreements(answers::add);
        waitFor(() -> ShadowDialog.getLatestDialog() != dialog);
        Dialog second = ShadowDialog.getLatestDialog();
        // Back does not dismiss the dialog; it stays open until the player agrees or disagrees.
        second.onBackPressed();
        assertTrue(second.isShowing());
        tapIn(second, R.id.rs_btn_user_agreements_negative);
        waitFor(() -> answers.size() == 2);
        // The second answer, from disagree, is 1011.
        assertEquals(1011, answers.get(1).code);
    }

    /**
     * Clicks the view, then idles the main looper so work posted by the click runs before the next
     * assertion.
     */
    private void tapIn(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
