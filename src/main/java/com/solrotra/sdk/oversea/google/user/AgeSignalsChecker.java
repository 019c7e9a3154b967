/*
 * Runs the Google Play Age Signals check and turns its outcome into a callback result, tracking
 * events and, when the user may not continue, a blocking dialog. One shared instance holds the
 * checking flag. Each entry point sets the flag before it starts, and the success listener or
 * AgeSignalsFailureListener clears it, so calls made in between return silently. The real entry
 * point queries the Play service. The two test entry points feed the same listeners from a
 * FakeAgeSignalsManager that is preloaded with a result or an error code. Failures go to
 * AgeSignalsFailureListener, whose dialog can start another check through RetryClickListener.
 */
package com.solrotra.sdk.oversea.google.user;

import android.content.Context;
import android.content.DialogInterface;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.play.agesignals.AgeSignalsException;
import com.google.android.play.agesignals.AgeSignalsManagerFactory;
import com.google.android.play.agesignals.AgeSignalsRequest;
import com.google.android.play.agesignals.AgeSignalsResult;
import com.google.android.play.agesignals.testing.FakeAgeSignalsManager;
import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.R;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.api.RastarSDKProxy;
import com.solrotra.sdk.oversea.na.core.RSModelBridge;
import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.track.RastarSdkTrack;
import com.solrotra.sdk.oversea.na.user.entity.AgeSignalsTestConfig;

import org.json.JSONObject;

class AgeSignalsChecker {
    /**
     * Created lazily under the class lock in getInstance, so every caller and listener shares this
     * one object and its checking flag.
     */
    private static AgeSignalsChecker instance = null;
    /**
     * True from the start of a check until either listener runs; it is package-private so
     * AgeSignalsFailureListener can clear it.
     */
    boolean checking = false;

    private AgeSignalsChecker() {

    }

    boolean isChecking() {
        return checking;
    }

    static AgeSignalsChecker getInstance() {
        synchronized (AgeSignalsChecker.class) {
            if (instance == null) {
                instance = new AgeSignalsChecker();
            }
        }
        return instance;
    }

    private OnSuccessListener<AgeSignalsResult> createSuccessListener(Context context, String countryCode, String provinceCode, RastarCallback callback) {
        return new OnSuccessListener<AgeSignalsResult>() {
            @Override
            public void onSuccess(AgeSignalsResult ageSignalsResult) {
                // Cleared before any reporting, so a new check can start as soon as this one has
                // an answer, even if a later step throws.
                checking = false;
                LogUtils.d("userStatus = " + ageSignalsResult.userStatus() + ", ageLower" + ageSignalsResult.ageLower() + ", ageUpper" + ageSignalsResult.ageUpper());
                Integer userStatus = ageSignalsResult.userStatus();

                if (userStatus == null) { // 用户区域不适用
                    RastarResult.onResult(callback, 500, "Age signals not applicable!", null);
                    RastarSdkTrack.getInstance().trackingAction("age-signals", null, "age-signals-noInGoogleJurisdiction", null);
                } else {
                    RastarSdkTrack.getInstance().trackingAction("age-signals", null, "age-signals-inGoogleJurisdiction", null);

                    // A non-null status is handled further only when the core supplies a model
                    // bridge; with none, this branch ends after the tracking event.
                    RSModelBridge modelBridge = RastarSdkCore.getInstance().getModelBridge();
                    if (modelBridge != null) {
                        // 状态 0、1、2、3、5 视为通过
                        if (userStatus.intValue() == 0 || userStatus.intValue() == 2 || userStatus.intValue() == 1 || userStatus.intValue() == 3 || userStatus.intValue() == 5) {
                            // The bounds go into the extra JSON as given, and org.json's put drops
                            // a key whose value is null. For ageLower 13 and ageUpper 17 the extra
                            // is {"ageLower":13,"ageUpper":17,"platform":1}; with both bounds null
                            // only platform remains.
                            Integer ageLower = ageSignalsResult.ageLower();
                            Integer ageUpper = ageSignalsResult.ageUpper();
                            JSONObject extraObj = new JSONObject();
                            try {
                                extraObj.put("ageLower", ageLower);
                                extraObj.put("ageUpper", ageUpper);
                                extraObj.put("platform", 1);
                            } catch (Exception e) {
                            }
                            RastarResult.onResult(callback, 200, "Age signals verified!", extraObj.toString());
                        } else {

                            String tip;
                            // Status 4 gets the unknown-age text; any other status outside the
                            // passing set, such as 6 or a negative value, gets the under-18 text.
                            if (userStatus.intValue() == 4) {
                                // not verified
                                // 认证失败
                                tip = context.getString(R.string.rastar_sdk_age_unknown_general);
                            } else {
                                tip = context.getString(R.string.rastar_sdk_age_under_18_genaral);
                            }

                            // The dialog offers a single exit button whose click calls userExit,
                            // with no second button, and the callback gets 500 right after it is
                            // requested.
                            modelBridge.showAlertDialog(context, context.getString(R.string.rastar_sdk_prompt), tip, false, false, context.getString(R.string.rastar_sdk_exit_game), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    RastarSDKProxy.getInstance().userExit();
                                }
                            }, null, null);

                            RastarResult.onResult(callback, 500, "Age signals not passed !", null);
                        }
                    }
                }
            }
        };
    }

    /**
     * The Play manager is built from the application context, while the caller's context is kept
     * for strings and dialogs. The failure listener gets a null test config, which makes Retry
     * repeat this real check with the same countryCode, provinceCode and callback.
     */
    void checkAgeSignals(Context context, String countryCode, String provinceCode, RastarCallback callback) {
        if (checking) {
            // 检查中，不执行后续操作
            return;
        }
        checking = true;
        AgeSignalsManagerFactory.create(context.getApplicationContext())
                .checkAgeSignals(AgeSignalsRequest.builder().build())
                .addOnSuccessListener(createSuccessListener(context, countryCode, provinceCode, callback))
                .addOnFailureListener(
                        createFailureListener(context, countryCode, provinceCode, null, callback)
                );

    }

    /**
     * Simulates a Play error: the fake manager is loaded with both an empty-status result and an
     * AgeSignalsException carrying errorCode. No callback goes to either listener, and the failure
     * listener gets a config built from errorCode, which RetryClickListener reads on Retry.
     */
    void checkAgeSignalsWithTestErrorCode(Context context, int errorCode) {
        if (checking) {
            // 检查中，不执行后续操作
            return;
        }
        checking = true;
        // 定义假的 AgeSignalsResult
        AgeSignalsResult fakeResult = AgeSignalsResult.builder()
                .setUserStatus(null) // 此处传null
                .build();

        // 创建 FakeAgeSignalsManager 并设置假结果
        FakeAgeSignalsManager fakeAgeSignalsManager = new FakeAgeSignalsManager();
        fakeAgeSignalsManager.setNextAgeSignalsResult(fakeResult);
        fakeAgeSignalsManager.setNextAgeSignalsException(new AgeSignalsException(errorCode));
        fakeAgeSignalsManager.checkAgeSignals(AgeSignalsRequest.builder().build())
                .addOnSuccessListener(createSuccessListener(context, null, null, null))
                .addOnFailureListener(
                        createFailureListener(context, null, null, AgeSignalsTestConfig.buildExceptionTestConfig(errorCode, null), null)
                );

    }

    /**
     * Replays a chosen result: userStatus, ageLower and ageUpper from testConfig go through the
     * same success listener as a real check, so a status of 4, for example, brings up the
     * unknown-age exit dialog. testConfig also goes to the failure listener, so its test type
     * steers a later Retry.
     */
    void checkAgeSignalsWithTestConfig(Context context, AgeSignalsTestConfig testConfig, RastarCallback callback) {
        if (checking) {
            // 检查中，不执行后续操作
            return;
        }
        checking = true;

        // 定义假的 AgeSignalsResult
        AgeSignalsResult fakeResult = AgeSignalsResult.builder()
                .setUserStatus(testConfig.getUserStatus())
                .setAgeLower(testConfig.getAgeLower())
                .setAgeUpper(testConfig.getAgeUpper())
                .build();

        // 创建 FakeAgeSignalsManager 并设置假结果
        FakeAgeSignalsManager fakeAgeSignalsManager = new FakeAgeSignalsManager();
        fakeAgeSignalsManager.setNextAgeSignalsResult(fakeResult);
        fakeAgeSignalsManager.checkAgeSignals(AgeSignalsRequest.builder().build())
                .addOnSuccessListener(createSuccessListener(context, null, null, callback))
                .addOnFailureListener(
                        createFailureListener(context, null, null, testConfig, callback)
                );

    }


    /**
     * Each check gets its own failure listener, so the retry data belongs to that check.
     */
    private OnFailureListener createFailureListener(Context context, String countryCode, String provinceCode, AgeSignalsTestConfig config, RastarCallback callback) {
        return new AgeSignalsFailureListener(this, context, config, countryCode, provinceCode, callback);
    }
}
