package com.solrotra.sdk.oversea.na.framework.model.http.callback;

import android.os.Handler;
import android.os.Looper;

import com.solrotra.sdk.oversea.na.framework.model.http.entity.Progress;

import okhttp3.Response;

/**
 * Callback of an upload. The filters are called by the library's upload listener on okhttp's
 * thread: the response and the failure are handed on there (the response body is read off the
 * main thread), the progress is handed to onUIProgress on the main thread.
 */
public abstract class UploadCallback {

    public abstract void onSuccess(Response response);

    public abstract void onUIProgress(Progress progress);

    public abstract void onFailure(Exception e);

    public void onSuccessFilter(Response response) {
        onSuccess(response);
    }

    public void onUIProgressFilter(final Progress progress) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onUIProgress(progress);
            }
        });
    }

    public void onFailureFilter(Exception e) {
        onFailure(e);
    }
}
