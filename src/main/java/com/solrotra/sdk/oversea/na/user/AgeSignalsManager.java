/*
 * A single shared AgeSignalsManager runs the age-signal flow in two network steps. checkAgeSignals
 * checks the remote flag and requests the IP region. IpRegionCallback then starts the platform age
 * check, and its AgeSignalsCallback calls reportAgeInfo to post the age range and act on the
 * server's verdict. Both steps share requestInFlight, so a call made while either request is
 * pending is dropped, not queued. Each step retries itself on code 400 with its own counter.
 */
package com.solrotra.sdk.oversea.na.user;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.google.gson.Gson;
import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.R;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.api.RastarSDKProxy;
import com.solrotra.sdk.oversea.na.core.RSModelBridge;
import com.solrotra.sdk.oversea.na.core.RSProperties;
import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.track.RastarSdkTrack;
import com.solrotra.sdk.oversea.na.user.entity.AgeSignalsResultData;
import com.solrotra.sdk.oversea.na.user.entity.AgeSignalsTestConfig;
import com.solrotra.sdk.oversea.na.user.utils.UserApiUtils;

public class AgeSignalsManager {

    private static AgeSignalsManager instance;

    private AgeSignalsManager() {
    }

    /**
     * Locking on the class means two threads calling here at the same time still create one
     * instance.
     */
    public static AgeSignalsManager getInstance() {
        synchronized (AgeSignalsManager.class) {
            if (instance == null) {
                instance = new AgeSignalsManager();
            }
            return instance;
        }
    }

    /**
     * Stops a second request while one is pending. It is set before the IP-region request and
     * before the report request. IpRegionCallback and the report clear it on any result, the
     * report before a retry.
     */
    boolean requestInFlight = false;

    /**
     * times is passed to IpRegionCallback, which calls back here with times + 1 while times < 3.
     * So a start at 0 that keeps getting 400 sends requests at times 0, 1, 2 and 3, four in all.
     */
    public void checkAgeSignals(final Context context, final AgeSignalsTestConfig testConfig, final int times) {
        RSProperties properties = RSProperties.getInstance();
        // If the key is missing the check counts as disabled.
        if (!properties.getBoolean("age_check_enabled", false)) {
            LogUtils.d("Age check was disabled!");
            // The toast is shown only in test mode, so normal users see nothing when the check is
            // off.
            if(testConfig != null && testConfig.isTestMode()) {
                Toast.makeText(context, "SDK后台未开启年龄信号检测!", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        if (requestInFlight) {
            return;
        }
        requestInFlight = true;
        // The fake IP is passed whenever a testConfig exists, while reportAgeInfo passes it only
        // in test mode.
        UserApiUtils.getIpRegion(context, testConfig == null ? null : testConfig.getFakeIP(), new IpRegionCallback(this, context, testConfig, times));
    }

    /**
     * The guard also drops a report while an IP-region request is pending. IpRegionCallback clears
     * the flag before it starts the platform check, so the report it leads to can pass the guard.
     */
    final void reportAgeInfo(final Context context, int platform, int ageLower, int ageUpper, final AgeSignalsTestConfig testConfig, final int retryCount) {
        if (requestInFlight) {
            return;
        }
        requestInFlight = true;
        String fakeIP = null;
        if(testConfig != null && testConfig.isTestMode()) {
            fakeIP = testConfig.getFakeIP();
        }
        UserApiUtils.reportUserInfo(context, platform, ageLower, ageUpper, fakeIP, new RastarCallback() {
            @Override
            public void onResult(RastarResult result) {
                // release the in-flight guard on any answer, so a retry or a later check is not ignored
                requestInFlight = false;
                int code = result.code;
                // 200 means the report was accepted; the parsed state then decides pass or fail.
                // Codes other than 200 and 400 end the flow with nothing tracked.
                if (200 == code) {
                    RastarSdkTrack.getInstance().trackingAction("age-signals", null, "age-signals-reportUsersAgeInfoSuccess", null);
                    AgeSignalsResultData resultData = new Gson().fromJson(result.data, AgeSignalsResultData.class);
                    // Any state other than 1 counts as a failed verification.
                    if (resultData.getState() != 1) {
                        RastarSdkTrack.getInstance().trackingAction("age-signals", null, "age-signals-noPassAgeVerification", null);
                        RSModelBridge modelBridge = RastarSdkCore.getInstance().getModelBridge();
                        // With no model bridge the failure is only tracked and no dialog appears.
                        if (modelBridge != null) {
                            modelBridge.showAlertDialog(
                                    context,
                                    context.getString(R.string.rastar_sdk_prompt),
                                    resultData.getDisplay_msg(),
                                    false,
                                    false,
                                    context.getString(R.string.rastar_sdk_exit_game),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The only button exits the user, so a failed check
                                            // leaves no choice but to leave the game.
                                            RastarSdkTrack.getInstance().trackingAction("age-signals", null, "age-signals-didClickedConfirmToLogout", null);
                                            RastarSDKProxy.getInstance().userExit();
                                        }
                                    },
                                    null,
                                    null
                            );
                        }
                    } else {
                        RastarSdkTrack.getInstance().trackingAction("age-signals", null, "age-signals-passAgeVerification", null);
                    }
                } else if (400 == code) {
                    // The recursive call gets past the guard only because requestInFlight was
                    // cleared at the top of this callback. retryCount goes 0→1→2→3, so at most
                    // four reports are sent.
                    if (retryCount < 3) {
                        reportAgeInfo(context, platform, ageLower, ageUpper, testConfig,  retryCount + 1);
                    }
                }
            }
        });
    }
}
