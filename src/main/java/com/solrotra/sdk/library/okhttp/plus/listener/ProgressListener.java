package com.solrotra.sdk.library.okhttp.plus.listener;

import com.solrotra.sdk.library.okhttp.plus.model.ProgressModel;

/**
 * Told of each chunk that a ProgressRequestBody writes or a ProgressResponseBody reads, on okhttp's I/O thread.
 */
public interface ProgressListener {

    void onProgress(ProgressModel progress);
}
