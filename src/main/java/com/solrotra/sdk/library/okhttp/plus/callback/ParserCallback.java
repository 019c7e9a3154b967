package com.solrotra.sdk.library.okhttp.plus.callback;

import android.os.Handler;
import android.os.Looper;

import com.solrotra.sdk.library.okhttp.plus.parser.Parser;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * An okhttp Callback that parses the response with its Parser and reports on the main thread. Every response
 * that arrives counts as success, whatever its status: the status goes along with the parsed body, and the
 * callers judge it. Transport errors, and bodies that cannot be read, go to onFailure.
 */
public abstract class ParserCallback<T> implements Callback {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Parser<T> parser;

    public ParserCallback(Parser<T> parser) {
        this.parser = parser;
    }

    public abstract void onSuccess(int statusCode, T result);

    public abstract void onFailure(Throwable t);

    @Override
    public void onFailure(Call call, final IOException e) {
        MAIN.post(() -> onFailure(e));
    }

    @Override
    public void onResponse(Call call, Response response) {
        final int statusCode = response.code();
        try {
            final T result = parser.parse(response);
            MAIN.post(() -> onSuccess(statusCode, result));
        } catch (final IOException e) {
            MAIN.post(() -> onFailure(e));
        } finally {
            response.close();
        }
    }
}
