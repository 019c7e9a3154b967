package com.solrotra.sdk.oversea.na.framework.model.http.callback;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.solrotra.sdk.oversea.na.framework.model.http.entity.ResponseData;

/**
 * Callback of a backend request. HttpClient calls onStart before the request goes out, then one
 * of the filters on the main thread: onSuccessFilter parses the body {code, msg, data} into a
 * ResponseData and calls onSuccess with the HTTP status (any status, as long as the body parses);
 * a body that cannot be parsed, and any transport error, reach onFailure.
 */
public abstract class ApiCallback {

    public abstract void onStart();

    public abstract void onSuccess(int statusCode, ResponseData responseData);

    public abstract void onFailure(Throwable throwable);

    public void onSuccessFilter(int statusCode, String body) {
        ResponseData responseData;
        try {
            responseData = parse(body);
        } catch (RuntimeException e) {
            onFailure(e);
            return;
        }
        onSuccess(statusCode, responseData);
    }

    public void onFailureFilter(Throwable throwable) {
        onFailure(throwable);
    }

    private static ResponseData parse(String body) {
        if (body == null) {
            throw new JsonParseException("empty response body");
        }
        JsonElement root = JsonParser.parseString(body);
        if (!root.isJsonObject() || !root.getAsJsonObject().has("code")) {
            throw new JsonParseException("not an api response: " + body);
        }
        JsonObject json = root.getAsJsonObject();
        return new ResponseData(json.get("code").getAsInt(), text(json.get("msg")), text(json.get("data")));
    }

    /**
     * A JSON string gives its value, an object or array its JSON text, null or absent gives null.
     */
    private static String text(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return null;
        }
        return element.isJsonPrimitive() ? element.getAsString() : element.toString();
    }
}
