package com.solrotra.sdk.oversea.na.framework.model.http.callback;

import android.os.Handler;
import android.os.Looper;

import com.solrotra.sdk.oversea.na.framework.model.http.entity.Progress;

import java.io.File;

/**
 * Callback of a download into a file. The filters are called by the library's download listener
 * on okhttp's thread; each result is handed on on the main thread, in the order it came.
 */
public abstract class DownloadCallback {

    public abstract void onSuccess(File file);

    public abstract void onUIProgress(Progress progress);

    public abstract void onFailure(Exception e);

    public void onSuccessFilter(final File file) {
        post(new Runnable() {
            @Override
            public void run() {
                onSuccess(file);
            }
        });
    }

    public void onUIProgressFilter(final Progress progress) {
        post(new Runnable() {
            @Override
            public void run() {
                onUIProgress(progress);
            }
        });
    }

    public void onFailureFilter(final Exception e) {
        post(new Runnable() {
            @Override
            public void run() {
                onFailure(e);
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
