/*
 * Drives role calls and tracking events through RastarSDKProxy and RastarSdkTrack and checks what
 * the test backend records. Most tests call startApp and initCore first. The held-events test
 * instead tracks an event before either step and checks that nothing is sent until initialization.
 * Requests arrive asynchronously, so each assertion first waits with waitUntil for the expected
 * count or event on the backend. The action helper picks one event out of those posted to
 * EVENT_PATH by its action_id.
 */
package com.solrotra.sdk.oversea.na.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.JsonObject;
import com.solrotra.sdk.oversea.SdkTestSupport;
import com.solrotra.sdk.oversea.backend.TrackEndpoints;
import com.solrotra.sdk.oversea.na.api.RastarSDKProxy;
import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.framework.utils.InternalAPI;
import com.solrotra.sdk.oversea.na.module.collect.entity.RoleInfo;
import com.unity3d.mediation.LevelPlayStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The game's role and event calls, and the SDK's own events, reaching the stand-in's
 * collectors and the TRACK components.
 */
@RunWith(RobolectricTestRunner.class)
public class RastarSdkTrackTest extends SdkTestSupport {

    @Test
    public void roleCallsReachTheCollectorsAndTheTrackComponents() {
        startApp();
        initCore();
        RoleInfo role = new RoleInfo();
        role.setRoleId("r-7");
        role.setRoleName("Hero");
        role.setRoleLevel("1");
        role.setServerId("s1");
        role.setServerName("First");

        RastarSDKProxy.getInstance().roleCreate(role);
        RastarSDKProxy.getInstance().roleEnterGame(role);
        // Raising the level before roleUpgrade gives the third request a changed level, though
        // only role_id and action are checked below.
        role.setRoleLevel("2");
        RastarSDKProxy.getInstance().roleUpgrade(role);

        // The three role calls post separately to ROLE_PATH; waiting for exactly three events
        // means all have arrived before any field is read.
        waitUntil(() -> TrackEndpoints.events(backend, TrackEndpoints.ROLE_PATH).size() == 3);
        List<String> actions = new ArrayList<>();
        for (Map<String, Object> event : TrackEndpoints.events(backend, TrackEndpoints.ROLE_PATH)) {
            assertEquals("r-7", event.get("role_id"));
            actions.add((String) event.get("action"));
        }
        // Three requests of their own, which may reach the stand-in in any order.
        Collections.sort(actions);
        // After sorting, the expected list is in alphabetical order, so create, enter, up_level
        // matches whatever order the requests landed in.
        assertEquals(List.of("create", "enter", "up_level"), actions);
        // The enter-game report goes to its own path, and one event must reach it before the
        // current role and the dynamic user id are checked.
        waitUntil(() -> TrackEndpoints.events(backend, TrackEndpoints.ENTER_GAME_PATH).size() == 1);
        // The IronSource TRACK component got the role that entered the game.
        assertEquals("r-7", LevelPlayStandIn.getDynamicUserId());
        // The server id s1 comes from the RoleInfo set above, which InternalAPI now keeps as the
        // current role.
        assertEquals("s1", InternalAPI.getCurrentRoleInfo().getServerId());

        // logout on the track component clears that role, so getCurrentRoleInfo gives null
        // afterwards.
        RastarSdkTrack.getInstance().logout();
        assertNull(InternalAPI.getCurrentRoleInfo());
    }

    @Test
    public void roleWithoutCreateTimeIsStoredWithTheTimeItGets() {
        // The role has no create time set; after roleCreate, role_info preferences must hold the
        // same value the role now reports.
        startApp();
        initCore();
        RoleInfo role = new RoleInfo();
        role.setRoleName("Hero");
        role.setServerId("s1");
        RastarSDKProxy.getInstance().roleCreate(role);
        assertEquals(String.valueOf(role.getTimeCreate()), storedCreateTime());
        // After the time is reset to -1, roleEnterGame must again leave the role's create time and
        // the stored string equal.
        role.setTimeCreate(-1);
        RastarSDKProxy.getInstance().roleEnterGame(role);
        assertEquals(String.valueOf(role.getTimeCreate()), storedCreateTime());
    }

    private String storedCreateTime() {
        // The key is createtime_ followed by role name and server id, so Hero and s1 give
        // createtime_Heros1.
        return app.getSharedPreferences("role_info", Context.MODE_PRIVATE).getString("createtime_Heros1", null);
    }

    @Test
    public void eventsBeforeInitializeAreHeldThenSentWithTheSession() throws InterruptedException {
        // The session id is read before any init, so the held event can be shown to carry the
        // session that existed when it was tracked.
        String session = RastarSdkCore.getInstance().getSessionId();
        RastarSdkTrack.getInstance().trackingAction("pay", null, "pay-start", null);
        // The pause gives a premature send time to reach the backend; no call may arrive before
        // startApp and initCore.
        Thread.sleep(300);
        assertTrue(backend.calls.isEmpty());

        startApp();
        initCore();
        // Both the held pay-start event and init_success must reach EVENT_PATH once initialization
        // has run.
        waitUntil(() -> action("pay-start") != null && action("init_success") != null);
        JsonObject properties = (JsonObject) action("pay-start").get("properties");
        assertEquals("pay", properties.get("scene_id").getAsString());
        // The held event keeps the earlier session id, while init_success is compared against
        // whatever session id is current after init.
        assertEquals(session, action("pay-start").get("session_id"));
        assertEquals(RastarSdkCore.getInstance().getSessionId(), action("init_success").get("session_id"));
        assertEquals(gameConfig("app_id"), action("init_success").get("app_id"));
    }

    @Test
    public void failedRequestIsReportedWithItsSignedParamsAndAnswer() {
        startApp();
        initCore();
        HashMap<String, String> params = new HashMap<>();
        params.put("uname", "player1");
        // The first argument becomes scene_id, as in trackingAction, and the third is the
        // action_id the helper searches for. The response code 2002 and the message come back as
        // resp_info.code and fail_msg.
        RastarSdkTrack.getInstance().trackApiHttpPostError("login", "account", "login-account-request",
                "respdata-code-invalid", "http://backend/login", params, true, 15, 1, 2002, "wrong password", "{}");

        waitUntil(() -> action("login-account-request") != null);
        JsonObject properties = (JsonObject) action("login-account-request").get("properties");
        assertEquals("wrong password", properties.get("fail_msg").getAsString());
        assertEquals("respdata-code-invalid", properties.get("fail_type").getAsString());
        assertEquals(2002, properties.getAsJsonObject("resp_info").get("code").getAsInt());
        String sent = properties.getAsJsonObject("req_info").toString();
        // req_info must hold the caller's uname value and also a sign entry, not just the map
        // passed in.
        assertTrue(sent, sent.contains("player1") && sent.contains("sign"));
    }

    private Map<String, Object> action(String actionId) {
        // Returns the first event whose properties carry a matching action_id, or null, which the
        // waitUntil conditions read as not arrived yet.
        for (Map<String, Object> event : TrackEndpoints.events(backend, TrackEndpoints.EVENT_PATH)) {
            JsonObject properties = (JsonObject) event.get("properties");
            if (properties.has("action_id") && actionId.equals(properties.get("action_id").getAsString())) {
                return event;
            }
        }
        return null;
    }
}
