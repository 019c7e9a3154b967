/*
 * Handles the answer from the platform age-signal check. On code 200 it reads ageLower, ageUpper
 * and platform from the JSON data and passes them to the manager's reportAgeInfo, using the
 * manager, context and test config held by the IpRegionCallback. Any other code, or any parse
 * error, ends with nothing reported.
 */
package com.solrotra.sdk.oversea.na.user;

import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;

import org.json.JSONObject;

class AgeSignalsCallback implements RastarCallback {

    final IpRegionCallback ipRegionCallback;

    AgeSignalsCallback(final IpRegionCallback ipRegionCallback) {
        this.ipRegionCallback = ipRegionCallback;
    }

    @Override
    public void onResult(RastarResult result) {
        int code = result.code;
        if (200 == code) {
            try {
                JSONObject resultJson = new JSONObject(result.data);
                int ageLower = resultJson.getInt("ageLower");
                int ageUpper = resultJson.getInt("ageUpper");
                int platform = resultJson.getInt("platform");
                // The retry count starts at 0, so reportAgeInfo can resend a 400 answer up to
                // three more times.
                ipRegionCallback.manager.reportAgeInfo(ipRegionCallback.context, platform, ageLower, ageUpper, ipRegionCallback.testConfig, 0);
            } catch (Exception e) {
                return;
            }
        }
    }
}
