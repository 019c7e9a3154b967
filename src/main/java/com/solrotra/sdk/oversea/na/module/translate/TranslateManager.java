package com.solrotra.sdk.oversea.na.module.translate;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrl;
import com.solrotra.sdk.oversea.na.framework.model.http.HttpClient;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.DetectCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.SupportLanguageCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.TranslateResultCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.utils.HttpRequestUtils;

import java.util.HashMap;
import java.util.List;

/**
 * Text translation through the Google translation endpoints, with the API key that init hands
 * over. Results reach the callback as 200 with the data below, or as the endpoint's error code
 * (-1 for a transport error) with its message; without a key every call answers 400.
 */
public class TranslateManager {
    private static volatile TranslateManager instance;
    private String apiKey;

    private TranslateManager() {
    }

    public static TranslateManager getInstance() {
        if (instance == null) {
            synchronized (TranslateManager.class) {
                if (instance == null) {
                    instance = new TranslateManager();
                }
            }
        }
        return instance;
    }

    public void init(String apiKey) {
        this.apiKey = apiKey;
    }

    /**
     * Data: the translated text.
     *
     * @param inputLanguage  source language code; empty lets the endpoint detect it
     * @param targetLanguage target language code
     */
    public void translateText(String inputText, String inputLanguage, String targetLanguage, final RastarCallback callback) {
        if (noKey(callback)) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("q", inputText);
        params.put("target", targetLanguage);
        params.put("format", "text");
        if (!TextUtils.isEmpty(inputLanguage)) {
            params.put("source", inputLanguage);
        }
        String url = withKey(ApiUrl.API_GOOGLE_TRANSLATE);
        HttpClient.getInstance().request("POST", url, params,
                HttpRequestUtils.createTranslateCallback(url, "translate", new TranslateResultCallback() {
                    @Override
                    public void onSuccess(String translatedText, String detectedSourceLanguage) {
                        RastarResult.onResult(callback, 200, "success", translatedText);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        RastarResult.onResult(callback, code, msg, null);
                    }
                }));
    }

    /**
     * Data: the language code of the text.
     */
    public void detectTextLanguage(String inputText, final RastarCallback callback) {
        if (noKey(callback)) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("q", inputText);
        HttpClient.getInstance().request("POST", withKey(ApiUrl.API_GOOGLE_DETECT), params,
                HttpRequestUtils.createDetectCallback(new DetectCallback() {
                    @Override
                    public void onSuccess(String language) {
                        RastarResult.onResult(callback, 200, "success", language);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        RastarResult.onResult(callback, code, msg, null);
                    }
                }));
    }

    /**
     * Data: a JSON array of the language codes that can be translated.
     */
    public void getSupportedLanguage(final RastarCallback callback) {
        if (noKey(callback)) {
            return;
        }
        HttpClient.getInstance().request("GET", withKey(ApiUrl.API_GOOGLE_LANGUAGE), new HashMap<String, String>(),
                HttpRequestUtils.createSupportLanguageCallback(new SupportLanguageCallback() {
                    @Override
                    public void onSuccess(List<String> languages) {
                        RastarResult.onResult(callback, 200, "success", new Gson().toJson(languages));
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        RastarResult.onResult(callback, code, msg, null);
                    }
                }));
    }

    private boolean noKey(RastarCallback callback) {
        if (TextUtils.isEmpty(apiKey)) {
            RastarResult.onResult(callback, 400, "Translation is not available.", null);
            return true;
        }
        return false;
    }

    /**
     * The key goes in the query, for POST as for GET.
     */
    private String withKey(String url) {
        return url + (url.contains("?") ? "&" : "?") + "key=" + Uri.encode(apiKey);
    }
}
