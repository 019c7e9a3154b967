/*
 * Handles the IP-region answer requested by AgeSignalsManager.checkAgeSignals. On code 200 it
 * looks up the "GOOGLE" user component and parses IPRegionInfo. When the region requires it, it
 * starts the real platform age check, or in test mode a fake one. The AgeSignalsCallback it builds
 * wraps this object, so the manager, context and test config reach reportAgeInfo. On 400 it
 * retries the whole check with a higher attempt count.
 */
package com.solrotra.sdk.oversea.na.user;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.Gson;
import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.core.RSComponentFactory;
import com.solrotra.sdk.oversea.na.track.RastarSdkTrack;
import com.solrotra.sdk.oversea.na.user.entity.AgeCheckInfo;
import com.solrotra.sdk.oversea.na.user.entity.AgeSignalsTestConfig;
import com.solrotra.sdk.oversea.na.user.entity.IPRegionInfo;

class IpRegionCallback implements RastarCallback {

    final AgeSignalsManager manager;
    final Context context;
    final AgeSignalsTestConfig testConfig;
    /**
     * times is the attempt count handed in by checkAgeSignals; it is used only to limit retries on
     * 400.
     */
    final int times;

    IpRegionCallback(final AgeSignalsManager manager, final Context context, final AgeSignalsTestConfig testConfig, final int times) {
        this.manager = manager;
        this.context = context;
        this.testConfig = testConfig;
        this.times = times;
    }

    @Override
    public void onResult(RastarResult result) {
        // This is cleared before any branch, so both the retry below and the later reportAgeInfo
        // pass the manager's guard.
        manager.requestInFlight = false;
        int code = result.code;
        if (200 == code) {
            RastarSdkTrack.getInstance().trackingAction("age-signals", null, "age-signals-getIpInfoSuccess", null);
            RSAbsUser user = (RSAbsUser) RSComponentFactory.createComponent("GOOGLE", "USER");
            // With no Google user component the flow stops here with only a log entry, and nothing
            // is retried.
            if (user == null) {
                LogUtils.e("Google age signals not supported! Please make sure you had implementation google module");
                return;
            }
            IPRegionInfo ipRegionInfo = new Gson().fromJson(result.data, IPRegionInfo.class);
            AgeCheckInfo ageCheckInfo = ipRegionInfo.getAge_check_info();
            AgeSignalsCallback ageSignalsCallback = new AgeSignalsCallback(this);
            // A null age_check_info counts as "not required" and falls through to the else branch.
            if (ageCheckInfo != null && ageCheckInfo.isIs_age_check()) {
                if(testConfig != null && testConfig.isTestMode()) {
                    // Test type 1 runs a fake check that still reports through ageSignalsCallback.
                    // Type 2 only produces a fake error with the configured code and has no
                    // callback, so nothing is reported. Any other type only logs a warning.
                    if(1 == testConfig.getTestType()) {
                        user.checkAgeSignalsFake(context, testConfig, ageSignalsCallback);
                        return;
                    } else if(2 == testConfig.getTestType()) {
                        user.checkAgeSignalsFakeException(context, testConfig.getErrorCode());
                        return;
                    }
                    LogUtils.w("Unsupported test type -- " + testConfig.getTestType());
                    return;
                }
                // The real check gets the country and province codes found by the IP lookup.
                user.checkAgeSignals(context, ipRegionInfo.getCountry_code(), ipRegionInfo.getProvince_code(), ageSignalsCallback);
                return;
            } else {
                LogUtils.d(String.format("Age signals is not required in the current region. - %1s[%2s]", ipRegionInfo.getCountry(), ipRegionInfo.getCountry_code()));
                // Outside test mode, a region that needs no check leaves only a debug log.
                if(testConfig != null && testConfig.isTestMode()) {
                    Toast.makeText(context, String.format("当前IP所属地区无需进行年龄信号检测! - %1s[%2s]", ipRegionInfo.getCountry(), ipRegionInfo.getCountry_code()), Toast.LENGTH_SHORT).show();
                }
            }
        } else if (400 == code) {
            // times goes 0→1→2→3 across retries, and at 3 no further request is made.
            if (times < 3) {
                manager.checkAgeSignals(context, testConfig, times + 1);
            }
        }
    }
}
