/*
 * Turns a detection answer from the translation endpoint into one language code or a failure. The
 * body is parsed as a JSON object before the status is checked, so a non-JSON error page goes to
 * the catch and is reported with its HTTP status and raw body.
 */
package com.solrotra.sdk.oversea.na.framework.model.http.callback;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Callback of a language detection request to the Google translation endpoint (v2 JSON:
 * {"data":{"detections":[[{"language":..,"confidence":..,"isReliable":..}]]}}). The first
 * detection is reported. Errors as in TranslateResultCallback.
 */
public abstract class DetectCallback {

    public abstract void onSuccess(String language);

    public abstract void onFailure(int code, String msg);

    public void onSuccessFilter(int statusCode, String body) {
        String language;
        try {
            JsonObject root = JsonParser.parseString(body).getAsJsonObject();
            if (statusCode != 200 || root.has("error")) {
                onFailure(TranslateResultCallback.errorCode(root, statusCode), TranslateResultCallback.errorMessage(root, body));
                return;
            }
            language = root.getAsJsonObject("data").getAsJsonArray("detections").get(0).getAsJsonArray()
                    .get(0).getAsJsonObject().get("language").getAsString();
        } catch (RuntimeException e) {
            // Also reached when the detections array is empty or the data or language field is
            // missing.
            onFailure(statusCode, "unreadable detection answer: " + body);
            return;
        }
        onSuccess(language);
    }

    public void onFailureFilter(Throwable throwable) {
        // Transport errors are reported with code -1, and String.valueOf turns a null message into
        // the text "null".
        onFailure(-1, String.valueOf(throwable.getMessage()));
    }
}
