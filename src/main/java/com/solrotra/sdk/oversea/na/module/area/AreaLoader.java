/*
 * Obtains the region list for the area picker and records the user's choice. loadAreaData starts
 * requestAreaConfig on the first host. A reply with code 200 goes to the caller and is cached. A
 * transport failure or any other code goes to fallbackOnFailure, which retries twice per host,
 * first host type 1 and then host type 2, before falling back to the cached copy and then a
 * bundled asset file. The resulting data is parsed and shown in AreaSelectDialog, a successful
 * selection is saved in the "rs_sdk_config" preferences, and failures along the way are reported
 * to RastarSdkTrack.
 */
package com.solrotra.sdk.oversea.na.module.area;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrl;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.ApiCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.entity.ResponseData;
import com.solrotra.sdk.oversea.na.framework.common.SDKConstants;
import com.solrotra.sdk.oversea.na.framework.model.sp.SPHelper;
import com.solrotra.sdk.oversea.na.framework.utils.InternalAPI;
import com.solrotra.sdk.oversea.na.framework.utils.SDKDeviceUtils;
import com.solrotra.sdk.oversea.na.framework.utils.SDKUtils;
import com.solrotra.sdk.oversea.na.module.area.dialog.AreaSelectDialog;
import com.solrotra.sdk.oversea.na.module.area.entity.AreaData;
import com.solrotra.sdk.oversea.na.track.RastarSdkTrack;
import com.solrotra.sdk.oversea.na.track.entity.EventNetReqInfo;
import com.solrotra.sdk.oversea.na.track.entity.EventNetRespInfo;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;

/**
 * The Area data request
 * 请求更新数据、缓存数据以及默认Region文件的加载
 */
public class AreaLoader {
    /**
     * Preference key for the last area list the server returned; it is separate from
     * "sp_sdk_area_data", which holds the user's selection.
     */
    private static final String cachedAreaKey = "sdk_cached_area_data";

    /**
     * Asset path filled with the CCH ID and then the app ID; for CCH "10" and app "200" on Android
     * it becomes "rsdk/region_config_10_200.json".
     */
    private static final String regionConfigPath = "rsdk" + File.separator + "region_config_%1s_%2s.json";

    /**
     * Load area data and let the user select an area.
     *
     */
    public void loadAreaData(final Activity activity, final RastarCallback callback) {
        // Begins at attempt 1 on host type 1. The inner callback runs once, after the retry chain
        // has produced either data or a final error.
        requestAreaConfig(activity, 1, 1, new RastarCallback() {
            @Override
            public void onResult(RastarResult r) {
                if (200 == r.code) {
                    // Data from the server or from a fallback source arrives as JSON; Gson returns
                    // null for null or empty input, which is reported as 1002.
                    AreaData areaData = new Gson().fromJson(r.data, AreaData.class);
                    if (areaData == null) {
                        RastarResult.onResult(callback, 1002, "SDK Area data load failed!", null);
                        return;
                    }
                    AreaSelectDialog.showDialog(activity, areaData, new RastarCallback() {
                        @Override
                        public void onResult(RastarResult selectResult) {
                            // Only a successful selection is stored, but every result, success or
                            // not, is passed on unchanged.
                            if (200 == selectResult.code) {
                                SPHelper areaHelper = SPHelper.newInstance(activity, "rs_sdk_config");
                                //area data cached.
                                areaHelper.put("sp_sdk_area_data", selectResult.data);
                            }
                            RastarResult.onResult(callback, selectResult.code, selectResult.msg, selectResult.data);
                        }
                    });
                } else {
                    RastarResult.onResult(callback, r.code, r.msg, r.data);
                }
            }
        });
    }

    /**
     * @param context  context
     * @param times    the times of api request
     * @param hostType the type of api host
     * @param callback the result callback
     *                 <p>
     *                 When the retries on both hosts fail, the cached or default data is used.
     */
    private void requestAreaConfig(final Activity context, final int times, final int hostType, final RastarCallback callback) {
        // The request goes out without common parameters, so the app, channel, device, language, a
        // timestamp in milliseconds and a 12-character nonce are all set here.
        HashMap params = new HashMap();

        params.put("app_id", RastarSdkCore.getInstance().getAppID());
        params.put("cch_id", RastarSdkCore.getInstance().getCCHID());
        params.put("md_id", RastarSdkCore.getInstance().getMDID());
        params.put("ts", String.valueOf(SDKUtils.getTimeMillisecond()));
        params.put("sdk_ver", SDKConstants.RSDK_VERSION);
        params.put("device_id", SDKDeviceUtils.getSDKDeviceId(context.getApplicationContext()));
        params.put("sys_language", RastarSdkCore.getInstance().getLanguageCode());
        params.put("nonce", SDKUtils.getNonce(12));
        params.put("version", "1.0");

        // Host type 1 uses API_GAME_AREA; any other value uses API_GAME_AREA2.
        final String url = hostType == 1 ? ApiUrl.API_GAME_AREA : ApiUrl.API_GAME_AREA2;
        InternalAPI.postRequestNoCommonParams(url, params, new ApiCallback() {
            @Override
            public void onSuccess(int httpCode, ResponseData data) {
                if (data.getCode() == 200) {
                    // The caller gets the raw JSON first; the parsed copy is then stored for use
                    // when later requests fail.
                    RastarResult.onResult(callback, 200, "success", data.getData());
                    cacheAreaData(context, new Gson().fromJson(data.getData(), AreaData.class));
                } else {
                    // An HTTP success whose body code is not 200 is retried like a network
                    // failure, with no exception to report.
                    fallbackOnFailure(context, times, hostType, null, callback);
                    // Logged with a timeout value of 5 and the current attempt number as the retry
                    // count.
                    RastarSdkTrack.getInstance().trackApiHttpPostError("init", null, "init-area-request", "respdata-code-invalid", url, params, true, 5, times, data.getCode(), data.getMsg(), data.getData());

                }
            }

            @Override
            public void onFailure(Throwable t) {
                fallbackOnFailure(context, times, hostType, t, callback);
                // The tracked attachment is the same params signed with common ones added, built
                // with a null URL.
                String attach = new Gson().toJson(InternalAPI.wrapApiParams(null, params, true));
                EventNetReqInfo reqInfo = EventNetReqInfo.NewHttpPostReqInfo(new EventNetReqInfo.Option(5, times), attach);
                EventNetRespInfo respInfo = new EventNetRespInfo(-1, t.getMessage());
                RastarSdkTrack.getInstance().trackingError("init", null, "init-area-request", t.getMessage(), "net-req-error", url, reqInfo, respInfo, null);
            }

            @Override
            public void onStart() {
            }
        });
    }

    private void fallbackOnFailure(final Activity context, final int times, final int hostType,
                                   Throwable ex, final RastarCallback callback) {
        // Attempts run in the order (1, host 1), (2, host 1), (1, host 2), (2, host 2). After the
        // fourth failure the local fallbacks are used, so a load makes at most four requests.
        boolean isIntl = hostType == 1;
        if (isIntl) {
            if (times < 2) {
                requestAreaConfig(context, times + 1, 1, callback);
            } else {
                requestAreaConfig(context, 1, 2, callback);
            }
        } else if (hostType == 2 && times < 2) {
            requestAreaConfig(context, times + 1, 2, callback);
        } else {
            //cached area.
            AreaData cached = readCachedAreaData(context);
            if (cached == null) {
                //default area.
                cached = readDefaultAreaData(context);
            }
            // Fallback data is reported as success with code 200, so loadAreaData still shows the
            // picker with it.
            if (cached != null) {
                RastarResult.onResult(callback, 200, "Use default area data", new Gson().toJson(cached));
            } else {
                // ex is null when the server answered with a non-200 code, which leaves the
                // message empty.
                String errMsg = ex == null ? "" : ex.toString();
                RastarResult.onResult(callback, 400, errMsg, null);
                // Tracked only when neither the cache nor the asset file yielded data.
                RastarSdkTrack.getInstance().trackingAction("init", null, "init-area-request", "Default area data file not found.");
            }
        }
    }

    private void cacheAreaData(Context context, AreaData areaData) {
        SPHelper areaHelper = new SPHelper(context, "rs_sdk_config");
        try {
            String areaJson = new Gson().toJson(areaData);
            // Stored as JSON so readCachedAreaData can rebuild it once every request has failed.
            areaHelper.put(cachedAreaKey, areaJson);
        } catch (JsonSyntaxException e) {
        }
    }

    private AreaData readCachedAreaData(Context context) {
        SPHelper areaHelper = new SPHelper(context, "rs_sdk_config");

        // A missing entry reads as empty and gives null, which sends the caller on to the asset
        // file.
        String cachedAreaJson = areaHelper.getString(cachedAreaKey, "");

        if (TextUtils.isEmpty(cachedAreaJson)) {
            return null;
        }
        try {
            // Malformed stored JSON is logged and treated as absent.
            return new Gson().fromJson(cachedAreaJson, AreaData.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

    private AreaData readDefaultAreaData(Activity context) {
        BufferedInputStream inputStream = null;
        ByteArrayOutputStream outputStream = null;
        try {
            AssetManager am = context.getAssets();

            // A missing asset for this CCH and app ID pair throws an IOException, which is caught
            // below and returns null.
            inputStream = new BufferedInputStream(am.open(String.format(regionConfigPath,
                    RastarSdkCore.getInstance().getCCHID(),
                    RastarSdkCore.getInstance().getAppID())));
            outputStream = new ByteArrayOutputStream();
            int len;
            byte[] buf = new byte[1024];
            // Copies the asset into memory in 1 KB chunks before decoding it as UTF-8 and parsing
            // it.
            while ((len = inputStream.read(buf)) != -1) {
                outputStream.write(buf, 0, len);
            }
            outputStream.flush();

            return new Gson().fromJson(outputStream.toString("UTF-8"), AreaData.class);
        } catch (IOException | JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Both streams are closed on every path, and a failure to close is only logged.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
