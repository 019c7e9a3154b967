/*
 * Turns the status and body of the supported-languages answer into one call of onSuccess or
 * onFailure. The network layer calls onSuccessFilter with the answer, and onFailureFilter when the
 * request itself fails.
 */
package com.solrotra.sdk.oversea.na.framework.model.http.callback;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Callback of the supported-languages request to the Google translation endpoint (v2 JSON:
 * {"data":{"languages":[{"language":..,"name":..}]}}). The language codes are reported in the
 * order given. Errors as in TranslateResultCallback.
 */
public abstract class SupportLanguageCallback {

    public abstract void onSuccess(List<String> languages);

    public abstract void onFailure(int code, String msg);

    public void onSuccessFilter(int statusCode, String body) {
        List<String> languages = new ArrayList<>();
        try {
            JsonObject root = JsonParser.parseString(body).getAsJsonObject();
            // The body is parsed before the status is checked, so an error page that is not JSON
            // lands in the catch below and reports the status there.
            if (statusCode != 200 || root.has("error")) {
                onFailure(TranslateResultCallback.errorCode(root, statusCode), TranslateResultCallback.errorMessage(root, body));
                return;
            }
            // A missing data or languages member throws and is caught; an empty array gives
            // onSuccess an empty list.
            for (JsonElement language : root.getAsJsonObject("data").getAsJsonArray("languages")) {
                languages.add(language.getAsJsonObject().get("language").getAsString());
            }
        } catch (RuntimeException e) {
            onFailure(statusCode, "unreadable language list: " + body);
            return;
        }
        // Outside the try, so an exception thrown by onSuccess is not turned into a failure.
        onSuccess(languages);
    }

    public void onFailureFilter(Throwable throwable) {
        // A throwable without a message gives the text "null".
        onFailure(-1, String.valueOf(throwable.getMessage()));
    }
}
