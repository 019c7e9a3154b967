/*
 * Builds and signs the parameters and headers for HTTP requests, and adapts library callbacks to
 * the SDK's own callback types. buildSignedParams merges the common parameters from
 * addCommonParams with the caller's map and trims the values. It then hands the result to
 * signParams, which adds a "sign" entry computed over the sorted non-empty pairs plus the AppKey.
 * The create*Callback factories wrap an SDK callback in a ParserCallback with a StringParser, or
 * in an upload or download listener, and forward each event; only the API, string and translate
 * variants log first. logRequest only writes a debug log.
 */
package com.solrotra.sdk.oversea.na.framework.model.http.utils;

import android.text.TextUtils;

import com.solrotra.sdk.library.okhttp.plus.callback.ParserCallback;
import com.solrotra.sdk.library.okhttp.plus.listener.DownloadListener;
import com.solrotra.sdk.library.okhttp.plus.listener.UploadListener;
import com.solrotra.sdk.library.okhttp.plus.model.ProgressInfo;
import com.solrotra.sdk.library.okhttp.plus.parser.StringParser;
import com.solrotra.sdk.library.utils.EncryptUtils;
import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.library.utils.StringUtils;
import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.ApiCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.DetectCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.DownloadCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.StringCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.SupportLanguageCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.TranslateResultCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.UploadCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.entity.Progress;
import com.solrotra.sdk.oversea.na.framework.utils.SDKDeviceUtils;
import com.solrotra.sdk.oversea.na.framework.utils.SDKUtils;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Response;

public class HttpRequestUtils {

    /**
     * Common parameters go in first, so a caller entry with the same key replaces them; the url is
     * used only for the signing log. With isCommonParamsContain false and paramMap {b=" 2 ",
     * a=null}, the map becomes {a="null", b="2"} before signParams adds "sign".
     */
    public static HashMap<String, String> buildSignedParams(String url,HashMap<String, String> paramMap, boolean isCommonParamsContain) {
        HashMap<String, String> tmpParam = new HashMap<>();
        if (isCommonParamsContain) {
            addCommonParams(tmpParam);
        }
        if (paramMap != null) {
            for (Map.Entry<String, String> param : paramMap.entrySet()) {
                // A null value becomes the four-character text "null", so the key is still sent
                // and, being non-empty, is also covered by the signature.
                if (param.getValue() == null) {
                    tmpParam.put(param.getKey(), "null");
                } else {
                    tmpParam.put(param.getKey(), param.getValue());
                }
            }
        }
        //trim参数值
        for (Map.Entry<String, String> param : tmpParam.entrySet()) {
            // Values are trimmed in the map itself, so the values sent equal the ones signParams
            // concatenates.
            param.setValue(param.getValue().trim());
        }
        return signParams(url,tmpParam);
    }

    /**
     * Starts from the fixed api_type header and copies the caller's headers over it, so a
     * caller-supplied api_type replaces the default; a null addHeaders yields just that one
     * header.
     */
    public static HashMap<String, String> buildHeaders(HashMap<String, String> addHeaders) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("api_type", "rastar_na_android");
        if (addHeaders != null){
            for (Map.Entry<String, String> header : addHeaders.entrySet()) {
                headers.put(header.getKey(),header.getValue());
            }
        }
        return headers;
    }

    /**
     * Shallow copy into a new HashMap, so later puts or removes on either map leave the other
     * alone; a null input gives an empty map rather than null.
     */
    public static HashMap<String, String> copyHeaders(HashMap<String, String> headers) {
        HashMap<String, String> headersCopy = new HashMap<>();
        if (headers != null) {
            for (Map.Entry<String, String> stringStringEntry : headers.entrySet()) {
                headersCopy.put(stringStringEntry.getKey(), stringStringEntry.getValue());
            }
        }
        return headersCopy;
    }

    /**
     * Same shallow copy as copyHeaders, for parameter maps; null gives an empty map.
     */
    public static HashMap<String, String> copyParams(HashMap<String, String> params) {
        HashMap<String, String> paramsCopy = new HashMap<>();
        if (params != null) {
            for (Map.Entry<String, String> stringStringEntry : params.entrySet()) {
                paramsCopy.put(stringStringEntry.getKey(), stringStringEntry.getValue());
            }
        }
        return paramsCopy;
    }

    /**
     * Overwrites eight fixed keys in the given map with values read at call time: a timestamp, a
     * time-zone ID, a device ID, and IDs, language code and SDK version from the RastarSdkCore
     * instance. Because tm is regenerated on every call, two builds of the same request can carry
     * different signatures.
     */
    public static void addCommonParams(HashMap<String, String> tmpParam) {
        tmpParam.put("tm", String.valueOf(SDKUtils.getTimeStamp()));
        tmpParam.put("cch_id", RastarSdkCore.getInstance().getCCHID());
        tmpParam.put("app_id", RastarSdkCore.getInstance().getAppID());
        tmpParam.put("md_id", RastarSdkCore.getInstance().getMDID());
        tmpParam.put("sys_language", RastarSdkCore.getInstance().getLanguageCode());
        tmpParam.put("time_zone", SDKUtils.getTimeZoneID());
        tmpParam.put("device_id", SDKDeviceUtils.getSDKDeviceId(RastarSdkCore.getInstance().getAppContext()));
        tmpParam.put("sdk_ver", RastarSdkCore.getInstance().getSDKVersion());
    }

    /**
     * Signs in place: each pair with a non-empty value is joined in key order as key=value&, the
     * AppKey is appended, and the lowercased MD5 string of that text is put under "sign". The same
     * map object is returned, or null for a null map. For {tm=5, app_id=7, x=""} the signed text
     * is "app_id=7&tm=5&" followed by the AppKey.
     */
    public static HashMap<String, String> signParams(String requestUrl,HashMap<String, String> paramMap) {
        if (paramMap!=null) {
            // HashMap iteration order is unspecified, so the keys are copied into an array and
            // sorted to get the same text for the same pairs every time.
            final int paramsSize = paramMap.keySet().size();
            String[] keys = new String[paramsSize];
            int i = 0;
            Iterator<String> keysItr = paramMap.keySet().iterator();
            while (keysItr.hasNext()) {
                keys[i] = keysItr.next();
                i++;
            }
            Arrays.sort(keys);
            StringBuilder md5Data = new StringBuilder();
            for (i = 0; i < paramsSize; i++) {
                String key = keys[i];
                String value = paramMap.get(key);
                // Empty or null values are left out of the signed text only; those entries stay in
                // the map and are still sent.
                if (TextUtils.isEmpty(value)) {
                    continue;
                }
                md5Data.append(key + "=" + value.trim() + "&");
            }
            // 日志中不输出 AppKey
            String logData = md5Data.toString();
            md5Data.append(RastarSdkCore.getInstance().getAppKey());
            String sign = EncryptUtils.encryptMD5ToString(md5Data.toString()).toLowerCase();
            // An empty requestUrl suppresses only this log line; signing is unchanged.
            if(!StringUtils.isEmpty(requestUrl)){
                LogUtils.d("api_sign : requestUrl ---> "+requestUrl+"\nbefore sign --> "+logData+"\nsign data --> "+sign);
            }
            paramMap.put("sign", sign);
        }
        return paramMap;
    }

    /**
     * The body is parsed as a String, logged with url and type, and passed with its status code to
     * onSuccessFilter; a failure is logged via toString and passed to onFailureFilter.
     */
    public static ParserCallback createApiCallback(final String url, final String type, final ApiCallback callback) {
        return new ParserCallback<String>(new StringParser()) {
            @Override
            public void onSuccess(int statusCode, String result) {
                LogUtils.d(String.format("%s[%s] > %s\nresponse->%s","api_response : ",url ,type,result));
                callback.onSuccessFilter(statusCode, result);
            }

            @Override
            public void onFailure(Throwable t) {
                LogUtils.d(String.format("%s[%s] > %s\nresponse->%s","api_response : ",url ,type, t.toString()));
                callback.onFailureFilter(t);
            }
        };
    }

    /**
     * Same as createApiCallback, but calls the StringCallback's onSuccess and onFailure directly
     * rather than filter methods.
     */
    public static ParserCallback createStringCallback(final String url, final String type, final StringCallback callback) {
        return new ParserCallback<String>(new StringParser()) {
            @Override
            public void onSuccess(int statusCode, String result) {
                LogUtils.d(String.format("%s[%s] > %s\nresponse->%s","api_response : ",url ,type,result));
                callback.onSuccess(statusCode, result);
            }

            @Override
            public void onFailure(Throwable t) {
                LogUtils.d(String.format("%s[%s] > %s\nresponse->%s","api_response : ",url ,type, t.toString()));
                callback.onFailure(t);
            }
        };
    }

    /**
     * The okhttp Response goes to onSuccessFilter unchanged, and each progress update is copied
     * into a Progress entity for onUIProgressFilter.
     */
    public static UploadListener createUploadCallback(final UploadCallback callback){
        return new UploadListener() {
            @Override
            public void onSuccess(Response response) {
                callback.onSuccessFilter(response);
            }

            @Override
            public void onProgress(ProgressInfo progress) {
                // Copies current bytes, total bytes and the done flag into the SDK's Progress
                // type, so callers never see the library's ProgressInfo.
                callback.onUIProgressFilter(new Progress(progress.getCurrentBytes(),progress.getTotalBytes(),progress.isDone()));
            }

            @Override
            public void onFailure(Exception e) {
                callback.onFailureFilter(e);
            }
        };
    }


    /**
     * Works like createUploadCallback; destFileDir and destFileName go to the DownloadListener
     * constructor, and the finished File goes to onSuccessFilter.
     */
    public static DownloadListener createDownloadCallback(String destFileDir, String destFileName, final DownloadCallback callback){
        return new DownloadListener(destFileDir, destFileName) {
            @Override
            public void onSuccess(File file) {
                callback.onSuccessFilter(file);
            }

            @Override
            public void onProgress(ProgressInfo progress) {
                callback.onUIProgressFilter(new Progress(progress.getCurrentBytes(),progress.getTotalBytes(),progress.isDone()));
            }

            @Override
            public void onFailure(Exception e) {
                callback.onFailureFilter(e);
            }
        };
    }

    /**
     * Writes one debug entry with two views of a request: a multi-line listing of url, headers,
     * params and extra lines, and a query-string style URL. Values are neither encoded nor sorted.
     */
    public static void logRequest(String url,HashMap<String, String> headers, HashMap<String, String> tmpparamMap,String... result){
        StringBuilder requestLog = new StringBuilder();
        StringBuilder urlParams = new StringBuilder();
        if(!TextUtils.isEmpty(url)){
            requestLog.append("url -> "+url+"\n");
            urlParams.append(url);
        }
        if (headers != null && headers.size() > 0) {
            requestLog.append("header ==>> \n");
            for (Map.Entry<String, String> header : headers.entrySet()) {
                requestLog.append(header.getKey() + "=" + header.getValue() + "\n");
            }
        }
        if (tmpparamMap != null && tmpparamMap.size() > 0) {
            requestLog.append("param ==>> \n");
            Iterator<Map.Entry<String, String>> param = tmpparamMap.entrySet().iterator();
            // The "?" is added whenever params exist, even with no url, and every pair ends with
            // "&": url "u" with params {a=1} gives "u?a=1&".
            urlParams.append("?");
            while (param.hasNext()) {
                Map.Entry<String, String> _param = param.next();
                requestLog.append(_param.getKey() + "=" + _param.getValue() + "\n");
                urlParams.append(_param.getKey() + "=" + _param.getValue() + "&");
            }
        }
        // Extra strings are joined with newlines, the last without a trailing one; an empty array
        // adds nothing.
        if(result != null && result.length > 0) {
            for(int i=0;i<result.length-1;i++){
                requestLog.append(result[i]+"\n");
            }
            requestLog.append(result[result.length - 1]);
        }
        LogUtils.d("api_request : \n"+requestLog.toString()+"\nrequest_data->"+urlParams.toString());
    }

    /**
     * Same logging and forwarding as createApiCallback, for a TranslateResultCallback.
     */
    public static ParserCallback createTranslateCallback(final String url, final String type, final TranslateResultCallback callback) {
        return new ParserCallback<String>(new StringParser()) {
            @Override
            public void onSuccess(int statusCode, String result) {
                LogUtils.d(String.format("%s[%s] > %s\nresponse->%s", "api_response : ", url, type, result));
                callback.onSuccessFilter(statusCode, result);
            }

            @Override
            public void onFailure(Throwable t) {
                LogUtils.d(String.format("%s[%s] > %s\nresponse->%s", "api_response : ", url, type, t.toString()));
                callback.onFailureFilter(t);
            }
        };
    }

    /**
     * Forwards the status code and body, or the throwable, to the DetectCallback without logging.
     */
    public static ParserCallback createDetectCallback(final DetectCallback callback) {
        return new ParserCallback<String>(new StringParser()) {
            @Override
            public void onSuccess(int statusCode, String result) {
                callback.onSuccessFilter(statusCode,result);
            }

            @Override
            public void onFailure(Throwable t) {
                callback.onFailureFilter(t);
            }
        };
    }

    /**
     * Forwards to the SupportLanguageCallback's filter methods without logging, like
     * createDetectCallback.
     */
    public static ParserCallback createSupportLanguageCallback(final SupportLanguageCallback callback) {
        return new ParserCallback<String>(new StringParser()) {
            @Override
            public void onSuccess(int statusCode, String result) {
                callback.onSuccessFilter(statusCode, result);
            }

            @Override
            public void onFailure(Throwable t) {
                callback.onFailureFilter(t);
            }
        };
    }
}
