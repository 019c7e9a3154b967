package com.solrotra.sdk.oversea.en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.GridView;

import com.solrotra.sdk.oversea.backend.AreaEndpoints;
import com.solrotra.sdk.oversea.backend.BackendServer;
import com.solrotra.sdk.oversea.na.api.RastarSDKProxy;
import com.solrotra.sdk.oversea.na.core.RSProperties;
import com.solrotra.sdk.oversea.na.framework.common.SDKConstants;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrl;
import com.solrotra.sdk.oversea.na.module.area.dialog.AreaSelectDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.mockwebserver.MockResponse;

/**
 * Init through RastarSDKProxy loads the EN core: its result carries the area and the core's region,
 * and the float ball then sits on the game screen, following the game's pause and resume.
 */
@RunWith(RobolectricTestRunner.class)
public class EnInitTest extends EnTestSupport {

    private View floatBall() {
        return activity.getWindow().getDecorView().findViewById(com.solrotra.sdk.oversea.na.R.id.rs_rl_float_ball);
    }

    /** With the example game's config (no area select). */
    @Test
    public void initAnswers1001WithTheDefaultAreaAndShowsTheFloatBall() throws Exception {
        JSONObject data = new JSONObject(initEn().data);

        assertEquals("Default", data.getString("area"));
        assertEquals("en", data.getString("sdk_entry"));
        assertEquals(View.VISIBLE, floatBall().getVisibility());
    }

    /**
     * With enableAreaSelect: the stand-in's area list in the area dialog, and init for the region
     * the player picks. The example config has the area select off; this run switches it on once
     * init has read the config, when the host check reaches the stand-in.
     */
    @Test
    public void areaSelectInitsThePickedRegion() throws Exception {
        backend.handle("/area-select-probe", call -> {
            RSProperties.getInstance().set("enableAreaSelect", true);
            return new MockResponse();
        });
        ApiUrl.API_CHECK_HOST = backend.url("/area-select-probe");
        startApp();
        RastarSDKProxy.getInstance().init(activity, globalCallback);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AreaSelectDialog);

        Dialog dialog = ShadowDialog.getLatestDialog();
        GridView areas = dialog.findViewById(com.solrotra.sdk.oversea.na.R.id.rs_gv_area_select_areas);
        assertEquals(2, areas.getAdapter().getCount());
        areas.performItemClick(null, 1, 1);
        dialog.findViewById(com.solrotra.sdk.oversea.na.R.id.rs_btn_area_select_confirm).performClick();
        JSONObject data = new JSONObject(awaitCode(1001).data);

        assertEquals("EURO", data.getString("area"));
        assertEquals("en", data.getString("sdk_entry"));
        assertEquals(1, callsTo(AreaEndpoints.AREA_PATH));
    }

    /** With enableAreaSelect: both area hosts refuse and no area data is cached, so init answers 400. */
    @Test
    public void areaSelectWithoutAreaDataAnswers400() {
        backend.handle("/area-select-probe", call -> {
            RSProperties.getInstance().set("enableAreaSelect", true);
            return new MockResponse();
        });
        backend.handle(AreaEndpoints.AREA_PATH, call -> BackendServer.fail(500, "down"));
        ApiUrl.API_CHECK_HOST = backend.url("/area-select-probe");
        startApp();
        RastarSDKProxy.getInstance().init(activity, globalCallback);

        awaitCode(400);
        assertEquals(4, callsTo(AreaEndpoints.AREA_PATH));
    }

    /**
     * With autoShowFlowBall off (set once init has read the config, when the host check reaches
     * the stand-in): the ball stays hidden after init and a login until the game's showFloatBall.
     */
    @Test
    public void ballWaitsForTheGameWhenAutoShowIsOff() {
        backend.handle("/ball-probe", call -> {
            RSProperties.getInstance().set(SDKConstants.CONFIG_SDK_AUTO_SHOW_FLOW_BALL, false);
            return new MockResponse();
        });
        ApiUrl.API_CHECK_HOST = backend.url("/ball-probe");
        initEn();
        assertEquals(View.GONE, floatBall().getVisibility());

        guestLogin(activity);
        assertEquals(View.GONE, floatBall().getVisibility());
        RastarSDKProxy.getInstance().showFloatBall();
        waitFor(() -> floatBall().getVisibility() == View.VISIBLE);
    }

    /** The game's onPause and onResume reach the EN core, which hides and shows the ball. */
    @Test
    public void floatBallFollowsTheGamesPauseAndResume() {
        initEn();

        RastarSDKProxy.getInstance().onPause();
        waitFor(() -> floatBall().getVisibility() == View.GONE);
        RastarSDKProxy.getInstance().onResume();
        waitFor(() -> floatBall().getVisibility() == View.VISIBLE);
        assertTrue(floatBall().isShown());
    }
}
