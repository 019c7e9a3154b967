package com.solrotra.sdk.oversea.na.framework.model.http.callback;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Callback of a translation request to the Google translation endpoint (v2 JSON:
 * {"data":{"translations":[{"translatedText":..,"detectedSourceLanguage":..}]}}). An error body
 * {"error":{"code":..,"message":..}}, any other status than 200 and a body that cannot be read
 * reach onFailure with the code and message; a transport error with code -1.
 */
public abstract class TranslateResultCallback {

    /**
     * detectedSourceLanguage is null when the request named the source language.
     */
    public abstract void onSuccess(String translatedText, String detectedSourceLanguage);

    public abstract void onFailure(int code, String msg);

    public void onSuccessFilter(int statusCode, String body) {
        JsonObject translation;
        try {
            JsonObject root = JsonParser.parseString(body).getAsJsonObject();
            if (statusCode != 200 || root.has("error")) {
                onFailure(errorCode(root, statusCode), errorMessage(root, body));
                return;
            }
            translation = root.getAsJsonObject("data").getAsJsonArray("translations").get(0).getAsJsonObject();
        } catch (RuntimeException e) {
            onFailure(statusCode, "unreadable translation answer: " + body);
            return;
        }
        onSuccess(translation.get("translatedText").getAsString(),
                translation.has("detectedSourceLanguage") ? translation.get("detectedSourceLanguage").getAsString() : null);
    }

    public void onFailureFilter(Throwable throwable) {
        onFailure(-1, String.valueOf(throwable.getMessage()));
    }

    /**
     * The "error.code" of a Google API error body, else the HTTP status.
     */
    static int errorCode(JsonObject root, int statusCode) {
        if (root.has("error") && root.getAsJsonObject("error").has("code")) {
            return root.getAsJsonObject("error").get("code").getAsInt();
        }
        return statusCode;
    }

    /**
     * The "error.message" of a Google API error body, else the body itself.
     */
    static String errorMessage(JsonObject root, String body) {
        if (root.has("error") && root.getAsJsonObject("error").has("message")) {
            return root.getAsJsonObject("error").get("message").getAsString();
        }
        return body;
    }
}
