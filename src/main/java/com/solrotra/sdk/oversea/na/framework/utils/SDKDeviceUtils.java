package com.solrotra.sdk.oversea.na.framework.utils;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.solrotra.sdk.oversea.na.framework.model.sp.SPHelper;
import com.solrotra.sdk.oversea.na.framework.model.sp.SPKeyConstants;

import java.util.UUID;

public class SDKDeviceUtils {

    /**
     * Android ids that many devices share, so they identify nothing.
     */
    private static final String BROKEN_ANDROID_ID = "9774d56d682e549c";

    /**
     * The SDK's device id, never null: the advertising id once a valid one is stored in
     * "rs_sdk_config" (ad_id), else a device id made once and kept there ("dev"): the Android id,
     * or a random UUID where the device has no usable one. Without a context (before the SDK has
     * its application context) it is "".
     */
    public static String getSDKDeviceId(Context context) {
        if (context == null) {
            return "";
        }
        SPHelper spHelper = new SPHelper(context, SPKeyConstants.RS_SDK_CONFIG);
        String adId = spHelper.getString(SPKeyConstants.RS_AD_ID);
        if (CommonUtil.isValidAdId(adId)) {
            return adId;
        }
        String deviceId = spHelper.getString(SPKeyConstants.RS_DEV);
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(deviceId) || BROKEN_ANDROID_ID.equals(deviceId)) {
                deviceId = UUID.randomUUID().toString();
            }
            spHelper.put(SPKeyConstants.RS_DEV, deviceId);
        }
        return deviceId;
    }
}
